/*
 * A timer task that resets the last tapped row's background to white, unless selectedPosition is
 * -1.
 */
package com.talmetec.util;

import android.graphics.Color;

import java.util.TimerTask;

class SelectionResetTask extends TimerTask
{
    final BctqwvNativeActivity activity;

    SelectionResetTask(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void run()
    {
        if (this.activity.selectedPosition != -1)
        {
            // Views may only be changed on the UI thread, so the repaint is posted there from the
            // timer thread.
            this.activity.runOnUiThread(new Runnable()
				{
                    public void run()
                    {
                        activity.selectedView.setBackgroundColor(Color.WHITE);
                    }
                });
        }
    }
}
