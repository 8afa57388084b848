/*
 * Loads one page of ads on a worker thread. If the shared list then holds any ads, it sends
 * message 4 to the owner's handler.
 */
package com.calnovia.wall.recommendwall;

import android.os.Message;

class AdListLoader implements Runnable {
	final RecommendAdListSDK owner;
	
	AdListLoader(RecommendAdListSDK owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.adListFromServer(owner.context,RecommendAdListSDK.instance.pageNumber, 1 , 1);
		if (owner.bufInfos != null && owner.bufInfos.size() > 0 && owner.mHandler != null) {
			Message msg = new Message();
			msg.what = 4;
			owner.mHandler.sendMessage(msg);
		}
	}
};
