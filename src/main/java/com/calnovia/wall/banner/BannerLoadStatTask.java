/*
 * Runnable that reports a banner-load event (code 6) for one ad on its own thread, started by
 * BannerLoader after each successful round.
 */
package com.calnovia.wall.banner;

import android.content.Context;

import com.calnovia.wall.sdk.download.StatsReporter;
import com.calnovia.wall.sdk.widget.WallInfo;

final class BannerLoadStatTask implements Runnable {
	private final Context context;
	private final WallInfo info;

	BannerLoadStatTask(final Context context, final WallInfo info) {
	  super();
	  this.context = context;
	  this.info = info;
	}

	@Override
	public void run() {
	  // The ad id goes in twice, once as a number and once as its decimal string.
	  StatsReporter.report(context, 6, info.id,
			  info.page_type,
			  info.bannerTag,
			  info.id + "");
	}
}
