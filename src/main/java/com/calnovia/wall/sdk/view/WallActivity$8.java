package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

class WallActivity$8 {
	final WallActivity wallActivity;
	WallActivity$8(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void recoreTime(String s)
    {
    }
}
