/*
 * Runnable that reports a banner-show event (code 4) for one ad on its own thread, started when a
 * tap shows the banner's download overlay.
 */
package com.calnovia.wall.banner;

import android.content.Context;

import com.calnovia.wall.sdk.download.StatsReporter;
import com.calnovia.wall.sdk.widget.WallInfo;

final class BannerShowStatTask implements Runnable {
	final BannerButtonClickListener owner;
	private final Context context;
	private final WallInfo info;

	BannerShowStatTask (final BannerButtonClickListener owner, final Context context, final WallInfo
			info) {
		super();
		this.owner = owner;
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		// Same call as the load report except for the event code, 4 here and 6 there.
		StatsReporter.report(context, 4, info.id,
				info.page_type,
				info.bannerTag,
				info.id + "");
	}
}
