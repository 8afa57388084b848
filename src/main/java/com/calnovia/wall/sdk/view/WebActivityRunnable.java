package com.calnovia.wall.sdk.view;

import com.calnovia.wall.sdk.download.StatsReporter;
import com.calnovia.wall.sdk.widget.WallInfo;

// 上报广告页面访问
class WebActivityRunnable implements Runnable {
	final WebActivity activity;

	WebActivityRunnable(WebActivity activity) {
		this.activity = activity;
	}

	public void run() {
		WallInfo info = activity.wallInfo;
		if (info != null && info.id != null) {
			StatsReporter.report(activity, 7, info.id, info.page_type, info.bannerTag, info.id + "");
		}
	}
}
