/*
 * Opens the activity's navigation dialog on each click by calling createNaviDialog and passing the
 * activity itself.
 */
package com.talmetec.util;

import android.view.View;

class NaviClickListener implements View.OnClickListener
{
    final BctqwvNativeActivity activity;

    NaviClickListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v)
    {
        this.activity.createNaviDialog(this.activity);
    }
}
