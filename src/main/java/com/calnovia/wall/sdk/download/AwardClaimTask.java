package com.calnovia.wall.sdk.download;

import android.content.Context;

import com.calnovia.wall.sdk.widget.WallInfo;

//后台领取下载奖励，完成后将isDownload置为-1
class AwardClaimTask implements Runnable {

	private final Context context;
	private final WallInfo info;

	AwardClaimTask(Context context, WallInfo info) {
		this.context = context;
		this.info = info;
	}

	/**
	 * claimAward reports its result with type 3 to the controller's notifier.
	 */
	public void run() {
		DownloadController dc = DownloadController.getInstance();

		dc.claimAward(context, info);
		// Set after claimAward returns, so -1 marks the ad as already handled and blocks further
		// background downloads in SignInTask.
		info.isDownload = -1;
	}

}
