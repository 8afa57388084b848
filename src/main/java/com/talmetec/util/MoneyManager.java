package com.talmetec.util;

import android.content.Context;

import java.util.Collections;

import org.json.JSONObject;

/**
 * The money calls: read the total, give, spend, and set the total to an amount. Each answers its
 * listener on the main thread, with the server's message when it fails.
 */
public final class MoneyManager
{
    public static void getTotalMoney(Context context, final GTMListener listener)
    {
        request(context, "money/total", "", new ResultListener()
        {
            public void onResult(String result)
            {
                JSONObject answer = parse(result);
                // A missing "code" counts as -1, so only an explicit 0 is success.
                if (answer.optInt("code", -1) == 0)
                    listener.gTMS(answer.optString("name"), answer.optLong("total"));
                else
                    listener.gTMF(answer.optString("msg"));
            }
        });
    }

    public static void giveMoney(Context context, int amount, final GMListener listener)
    {
        // amount is sent as decimal text. Negative values are passed through unchanged.
        request(context, "money/give", "&amount=" + amount, new ResultListener()
        {
            public void onResult(String result)
            {
                JSONObject answer = parse(result);
                if (answer.optInt("code", -1) == 0)
                    listener.gMS(answer.optLong("total"));
                else
                    listener.gMF(answer.optString("msg"));
            }
        });
    }

    public static void spendMoney(Context context, int amount, final SMListener listener)
    {
        request(context, "money/spend", "&amount=" + amount, new ResultListener()
        {
            public void onResult(String result)
            {
                JSONObject answer = parse(result);
                if (answer.optInt("code", -1) == 0)
                    listener.sMS(answer.optLong("total"));
                else
                    listener.sMF(answer.optString("msg"));
            }
        });
    }

    /**
     * Reads the total, then gives or spends the difference.
     */
    public static void setTotalMoney(Context context, int amount, STMListener listener)
    {
        // The read's answer drives the rest. The listener is handed to BalanceCallback with the
        // wanted amount.
        getTotalMoney(context, new BalanceCallback(amount, context, listener));
    }

    private static void request(Context context, String path, String params, ResultListener listener)
    {
        // Callers pass params already prefixed with "&", or "" when there are none.
        new ResultPoster(Bctqwv.url(context, path, params), null, listener).start();
    }

    private static JSONObject parse(String result)
    {
        try
        {
            return new JSONObject(result);
        }
        catch (Exception e)
        {
            // An answer that does not parse becomes an object with only "msg". It has no code, so
            // callers report a failure with the network message.
            return new JSONObject(Collections.singletonMap("msg", "网络不给力,请重试"));
        }
    }
}
