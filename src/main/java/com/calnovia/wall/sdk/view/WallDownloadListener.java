/*
 * Download listener that keeps a wall activity reference; onDownloadStart ignores every download
 * it is given.
 */
package com.calnovia.wall.sdk.view;

import android.webkit.DownloadListener;

class WallDownloadListener implements DownloadListener {
	final WallActivity wallActivity;
	WallDownloadListener(WallActivity wallactivity) {
           
		wallActivity = wallactivity;		
		
	}

    @Override
    public void onDownloadStart(String s, String s1, String s2, String s3, long l)
    {
    }
}
