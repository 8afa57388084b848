package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

import com.calnovia.wall.sdk.util.AppUtil;

class WallActivity$9 {
	final WallActivity wallActivity;
	WallActivity$9(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void openApp(String s)
    {	
	    AppUtil.openApp(wallActivity.context, s);
    }

}
