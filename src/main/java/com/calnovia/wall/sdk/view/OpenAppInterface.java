/*
 * Lets page JavaScript launch an installed app by package name, passing it with the wall
 * activity's context to AppUtil.openApp.
 */
package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

import com.calnovia.wall.sdk.util.AppUtil;

class OpenAppInterface {
	final WallActivity wallActivity;
	OpenAppInterface(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void openApp(String packageName)
    {	
	    AppUtil.openApp(wallActivity.context, packageName);
    }

}
