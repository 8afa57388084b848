/*
 * Moves a points balance to a target amount. When the fetched total reported to gTMS is below
 * amount, it gives the difference; when above, it spends the difference; when equal, it reports
 * success at once. Failures and final totals reach the wrapped STMListener, either directly or
 * through GiveMoneyCallback and SpendMoneyCallback, which keep this object as their parent.
 */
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
    public void gTMS(String name, long total)
    {
        // Totals outside the int range wrap when cast.
        int current = (int) total;

        if (amount > current)
        {
            MoneyManager.giveMoney(context, amount - current, new GiveMoneyCallback(this, name));
        }

        if (current == amount)
        {
            listener.sTMS(name, total);
        }

        if (current > amount)
        {
            MoneyManager.spendMoney(context, current - amount, new SpendMoneyCallback(this, name));
        }
    }
}
