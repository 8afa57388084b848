/*
 * Swaps the deep tab's refresh button image while it is pressed: the selected bitmap on
 * ACTION_DOWN, and the normal one on ACTION_UP or ACTION_MOVE.
 */
package com.talmetec.util;

import android.view.MotionEvent;
import android.view.View;

class DeepRefreshTouchListener implements View.OnTouchListener
{
    final BctqwvNativeActivity activity;

    DeepRefreshTouchListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        if ((event.getAction() == MotionEvent.ACTION_DOWN))
        {
	       this.activity.deepRefreshButton.setImageBitmap(this.activity.getBmpFromAsset("gd_refresh_select.png"));
        }
        if ((event.getAction() == MotionEvent.ACTION_UP))
        {
	       this.activity.deepRefreshButton.setImageBitmap(this.activity.getBmpFromAsset("gd_refresh_normal.png"));
        }
        if ((event.getAction() == MotionEvent.ACTION_MOVE))
        {
	       this.activity.deepRefreshButton.setImageBitmap(this.activity.getBmpFromAsset("gd_refresh_normal.png"));
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the image swap.
        return false;
    }
}
