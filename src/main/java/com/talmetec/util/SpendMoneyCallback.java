/*
 * Passes the result of a spend-money request to the listener of the BalanceCallback that started
 * it, reporting the new total under the name captured at construction.
 */
package com.talmetec.util;

class SpendMoneyCallback implements SMListener
{
    final BalanceCallback   parent;
    final String        name;

    SpendMoneyCallback(BalanceCallback parent, String name)
    {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public void sMF(String e)
    {
        parent.listener.sTMF(e);
    }

    @Override
    public void sMS(long total)
    {
        parent.listener.sTMS(name, total);
    }
}
