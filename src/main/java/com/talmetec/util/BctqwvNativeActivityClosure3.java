package com.talmetec.util;

import android.view.View;

/**
 * Click handler that switches tabs.
 */
class BctqwvNativeActivityClosure3 implements View.OnClickListener
{
    final BctqwvNativeActivity activity;

    BctqwvNativeActivityClosure3(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v)
    {
        this.activity.switchTab();
    }
}
