/*
 * Fetches one ad page in the background, with page type 0 and image type 1, using the singleton's
 * current page number, then posts message 4 to the listener handler.
 */
package com.calnovia.wall.scorewall;

import android.os.Message;

class AdListRunnable implements Runnable {
	final ScoreAdListSDK scoreAdList;

	AdListRunnable( ScoreAdListSDK scoreAdList) {
		this.scoreAdList = scoreAdList;
	}

	public void run() {
 
			scoreAdList.adListFromServer(scoreAdList.context,ScoreAdListSDK.instance.pageNumber,0,1); 

			// bufInfos keeps growing across fetches, so message 4 is also sent when this fetch
			// added nothing but earlier pages are still held.
			if (scoreAdList.bufInfos != null && scoreAdList.bufInfos.size() > 0) {
				if (scoreAdList.mHandler != null) {
					Message msg = new Message();
					msg.what = 4;
					scoreAdList.mHandler.sendMessage(msg);
				}
			}		 
	}
	
}
