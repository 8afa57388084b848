/*
 * Lets page JavaScript close the wall activity by calling finish on it.
 */
package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

class BackActivityInterface {
	final WallActivity wallActivity;
	BackActivityInterface(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void backToActivity()
    {
    	wallActivity.finish();
    }
}
