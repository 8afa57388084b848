/*
 * Shows the user's currency balance and sets the page title from the result of a balance request.
 * A success stores the currency name and count in preferences. A failure shows those cached values
 * instead, with 金币 as the default name. moneyLoaded records whether the latest request succeeded.
 */
package com.talmetec.util;

class WallMoneyListener implements GTMListener
{
    final BctqwvNativeActivity activity;

    WallMoneyListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void gTMF(String errCode)
    {
        String moneyCount = AppUtils.getPref(this.activity, "moneyNumber", "");
        String moneyName = AppUtils.getPref(this.activity, "moneyName", "金币");
        // The balance is hidden only when the money setting is exactly "false"; in that case a
        // fixed title replaces the currency title.
        boolean moneyHidden = AppConfig.getMoneyEnabled(this.activity).equals("false");
        if (!moneyHidden)
        {
            this.activity.moneyText.setText(moneyCount);
            this.activity.titleText.setText("装应用换" + moneyName);
        }
        else
        {
            this.activity.titleText.setText("精品应用推荐");
        }
        this.activity.moneyLoaded = false;
        String title = AppConfig.getCustomTitle(this.activity);
        // A non-blank custom title is applied last, so it overrides whichever title was set above.
        if (title != null && !title.trim().equals(""))
        {
            this.activity.titleText.setText(title);
        }
    }

    public void gTMS(String name, long count)
    {
        boolean moneyHidden = AppConfig.getMoneyEnabled(this.activity).equals("false");
        if (!moneyHidden)
        {
            this.activity.moneyText.setText(count + "");
            this.activity.titleText.setText("装应用换" + name);
        }
        else
        {
            this.activity.titleText.setText("精品应用推荐");
        }
        String title = AppConfig.getCustomTitle(this.activity);
        if (title != null && !title.trim().equals(""))
        {
            this.activity.titleText.setText(title);
        }
        AppUtils.putPref(this.activity, "moneyName", name);
        AppUtils.putPref(this.activity, "moneyNumber", String.valueOf(count));
        this.activity.moneyLoaded = true;
    }
}
