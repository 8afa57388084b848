/*
 * Lets page JavaScript call removeLoadingView, which only sends empty message 8 to the wall
 * activity's handler.
 */
package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

class RemoveLoadingInterface {
	final WallActivity wallActivity;
	RemoveLoadingInterface(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void removeLoadingView()
    {
        wallActivity.mHandler.sendEmptyMessage(8);
    }
}
