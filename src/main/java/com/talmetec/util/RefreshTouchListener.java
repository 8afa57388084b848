/*
 * Swaps the summary tab's refresh button image while it is pressed, showing the selected bitmap on
 * ACTION_DOWN and the normal one on ACTION_UP or ACTION_MOVE.
 */
package com.talmetec.util;

import android.view.MotionEvent;
import android.view.View;

class RefreshTouchListener implements View.OnTouchListener
{
    final BctqwvNativeActivity activity;

    RefreshTouchListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        if ((event.getAction() == MotionEvent.ACTION_DOWN))
        {
	       this.activity.refreshButton.setImageBitmap(this.activity.getBmpFromAsset("gd_refresh_select.png"));
        }
        if ((event.getAction() == MotionEvent.ACTION_UP))
        {
	       this.activity.refreshButton.setImageBitmap(this.activity.getBmpFromAsset("gd_refresh_normal.png"));
        }
        if ((event.getAction() == MotionEvent.ACTION_MOVE))
        {
	       this.activity.refreshButton.setImageBitmap(this.activity.getBmpFromAsset("gd_refresh_normal.png"));
        }
        // Returning false keeps the touch unconsumed, so the button's click listener still fires.
        return false;
    }
}
