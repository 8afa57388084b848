/*
 * Lets page JavaScript ask the wall activity for a loading view by sending message 7 to its
 * handler, with the requested height in arg1.
 */
package com.calnovia.wall.sdk.view;

import android.os.Message;
import android.webkit.JavascriptInterface;

class AddLoadingInterface {
	final WallActivity wallActivity;
	AddLoadingInterface(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
	@JavascriptInterface
    public void addLoadingView(int height)
    {
        Message message = new Message();
        message.what = 7;
        message.arg1 = height;
        wallActivity.mHandler.sendMessage(message);
    }
}
