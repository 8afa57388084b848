/*
 * Passes the result of a give-money request to the listener of the BalanceCallback that started
 * it, reporting the new total under the name captured at construction.
 */
package com.talmetec.util;

class GiveMoneyCallback implements GMListener
{
    final BalanceCallback   parent;
    final String        name;

    GiveMoneyCallback(BalanceCallback parent, String name)
    {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public void gMF(String e)
    {
        parent.listener.sTMF(e);
    }

    @Override
    public void gMS(long total)
    {
        parent.listener.sTMS(name, total);
    }
}
