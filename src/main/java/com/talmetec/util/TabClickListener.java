package com.talmetec.util;

import android.view.View;

/**
 * Click handler that switches tabs.
 */
class TabClickListener implements View.OnClickListener
{
    final BctqwvNativeActivity activity;

    TabClickListener(BctqwvNativeActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * v is ignored, so every view sharing this listener switches tabs the same way.
     */
    public void onClick(View v)
    {
        this.activity.switchTab();
    }
}
