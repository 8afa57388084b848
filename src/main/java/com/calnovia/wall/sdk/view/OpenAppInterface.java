package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

import com.calnovia.wall.sdk.util.AppUtil;

class OpenAppInterface {
	final WallActivity wallActivity;
	OpenAppInterface(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void openApp(String s)
    {	
	    AppUtil.openApp(wallActivity.context, s);
    }

}
