/*
 * Receives ad clicks from page JavaScript and posts them to the wall activity's handler, so each
 * click is handled on that handler's thread rather than the JavaScript bridge thread.
 */
package com.calnovia.wall.sdk.view;

import android.webkit.JavascriptInterface;

import com.calnovia.wall.sdk.util.AppUtil;

class AdClickInterface {
	final WallActivity wallActivity;
	AdClickInterface(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}
    @JavascriptInterface
    public void clickOnAndroid(final String id,final String report,final String url,final String packageName,final String deepUrl,final long fileSize,final int report_type,final int page_type)
    {
       wallActivity.mHandler.post( new Runnable(){
			@Override
			public void run() {
				// Report type 5 only opens the ad link; every other type goes to the general click
				// handler with package name, deep link and file size.
				if(report_type == 5)
				{
					// id must be a decimal integer string, because Integer.valueOf throws
					// otherwise.
					int iId = Integer.valueOf(id);
					AppUtil.openAdLink(wallActivity,wallActivity.wallInfo, url, iId, report, page_type);
				}else{
					AppUtil.handleAdClick(wallActivity,report_type, wallActivity.wallInfo,packageName,deepUrl, url,fileSize, Integer.valueOf(id), null, false);
				}
			}
       });
      

    }

}
