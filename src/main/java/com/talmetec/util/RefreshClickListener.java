/*
 * Reloads the activity's data on each click by calling its refresh method.
 */
package com.talmetec.util;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
    final BctqwvNativeActivity activity;

    RefreshClickListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v)
    {
        this.activity.refresh();
    }
}
