package com.talmetec.util;

import android.view.View;

/**
 * Click handler that opens the navigation dialog.
 */
class BctqwvNativeActivityClosure9 implements View.OnClickListener
{
    final BctqwvNativeActivity activity;

    BctqwvNativeActivityClosure9(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v)
    {
        this.activity.createNaviDialog(this.activity);
    }
}
