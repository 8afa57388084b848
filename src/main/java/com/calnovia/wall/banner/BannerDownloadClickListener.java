/*
 * Handles a tap on the banner's download button with the same state rule as the ad_type 3 tap
 * path: an ad in state 2 is reset and loses its cache entry, then states 0 and 3 are passed to the
 * download manager.
 */
package com.calnovia.wall.banner;

import android.content.Context;
import android.view.View;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.widget.WallInfo;

final class BannerDownloadClickListener implements View.OnClickListener {
	private final WallInfo info;
	private final Context context;

	BannerDownloadClickListener(final WallInfo info, final Context context) {
		super();
		this.info = info;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (info.state == 2) {
			info.state = 0;
			AdCache.entries.remove(String.valueOf(info.id));
		}
		if (info.state == 0 || info.state == 3) {
			DownloadManager.withHandler(null).handleDownloadClick(context, info);
		}
	}
}
