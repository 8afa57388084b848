package com.talmetec.util;

import android.content.Context;

final class BalanceCallback implements GTMListener
{
    final int   amount;
    final Context   context;
    final STMListener   listener;

    BalanceCallback(int amount, Context context, STMListener listener)
    {
        this.amount = amount;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void gTMF(String e)
    {
        listener.sTMF(e);
    }

    @Override
    public void gTMS(String item_id, long amo)
    {
        int amount_got = (int) amo;

        if (amount > amount_got)
        {
            MoneyManager.giveMoney(context, amount - amount_got, new GiveMoneyCallback(this, item_id));
        }

        if (amount_got == amount)
        {
            listener.sTMS(item_id, amo);
        }

        if (amount_got > amount)
        {
            MoneyManager.spendMoney(context, amount_got - amount, new SpendMoneyCallback(this, item_id));
        }
    }
}
