package com.talmetec.util;

class SpendMoneyCallback implements SMListener
{
    final BalanceCallback   parent;
    final String        key;

    SpendMoneyCallback(BalanceCallback parent, String key)
    {
        this.parent = parent;
        this.key = key;
    }

    @Override
    public void sMF(String e)
    {
        parent.listener.sTMF(e);
    }

    @Override
    public void sMS(long amount_got)
    {
        parent.listener.sTMS(key, amount_got);
    }
}
