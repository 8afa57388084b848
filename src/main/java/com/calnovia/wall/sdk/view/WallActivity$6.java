package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

class WallActivity$6 {
	final WallActivity wallActivity;
	WallActivity$6(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void removeLoadingView()
    {
        wallActivity.mHandler.sendEmptyMessage(8);
    }
}
