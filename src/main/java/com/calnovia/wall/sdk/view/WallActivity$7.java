package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

class WallActivity$7 {
	final WallActivity wallActivity;
	WallActivity$7(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void backToActivity()
    {
    	wallActivity.finish();
    }
}
