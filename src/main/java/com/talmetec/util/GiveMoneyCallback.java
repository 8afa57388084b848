package com.talmetec.util;

class GiveMoneyCallback implements GMListener
{
    final BalanceCallback   parent;
    final String        key;

    GiveMoneyCallback(BalanceCallback parent, String key)
    {
        this.parent = parent;
        this.key = key;
    }

    @Override
    public void gMF(String e)
    {
        parent.listener.sTMF(e);
    }

    @Override
    public void gMS(long amount_got)
    {
        parent.listener.sTMS(key, amount_got);
    }
}
