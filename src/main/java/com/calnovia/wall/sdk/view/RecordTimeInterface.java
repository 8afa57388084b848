/*
 * Exposes recoreTime to page JavaScript; the call accepts a string and does nothing with it.
 */
package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

class RecordTimeInterface {
	final WallActivity wallActivity;
	RecordTimeInterface(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void recoreTime(String s)
    {
    }
}
