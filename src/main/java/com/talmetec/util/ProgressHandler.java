/*
 * Runs on the Looper of the thread that created it, so ProgressTask, which runs on a timer thread,
 * posts messages here rather than touching views itself. Codes 145 and 146 update and hide
 * progressText; 147 and 148 do the same for deepProgressText.
 */
package com.talmetec.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler
{
    final BctqwvNativeActivity activity;

    ProgressHandler(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        if (msg.what == 145)
        {
            // msg.obj must be an Integer percent for codes 145 and 147.
            int percent = ((Integer)msg.obj).intValue();
            this.activity.progressText.setText(percent + "%");
        }
        if (msg.what == 146)
        {
            this.activity.progressText.setVisibility(View.GONE);
        }
        if (msg.what == 147)
        {
            int percent = ((Integer)msg.obj).intValue();
            this.activity.deepProgressText.setText(percent + "%");
        }
        if (msg.what == 148)
        {
            this.activity.deepProgressText.setVisibility(View.GONE);
        }
    }
}
