package com.talmetec.util;

import android.view.View;

/**
 * Click handler for the refresh button.
 */
class BctqwvNativeActivityClosure2 implements View.OnClickListener
{
    final BctqwvNativeActivity activity;

    BctqwvNativeActivityClosure2(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v)
    {
        this.activity.refresh();
    }
}
