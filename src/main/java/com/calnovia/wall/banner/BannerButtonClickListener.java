/*
 * Handles a tap on the banner image by acting on the ad's ad_type: types 0 and 1 open an in-app
 * screen, type 3 starts the download flow, and any other type toggles a mask and download-button
 * overlay on the banner. The overlay views are the shared static ones that BannerLoader builds for
 * each round, and the layout passed in is the one whose index 0 holds the banner image. Showing
 * the overlay also starts a background thread that reports a show statistic.
 */
package com.calnovia.wall.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.view.DetailActivity;
import com.calnovia.wall.sdk.view.WebActivity;
import com.calnovia.wall.sdk.widget.WallInfo;

class BannerButtonClickListener implements View.OnClickListener {
	private final WallInfo info;
	private final Context context;
	private final RelativeLayout layout;

	BannerButtonClickListener(final WallInfo info, final Context context, final RelativeLayout layout) {
		super();
		this.info = info;
		this.context = context;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until the ad has an id, so nothing opens for an ad with no id.
		if (info == null || info.id == null) {
			return;
		}

		if (info.ad_type == 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Detail screen reads the ad from the "wallInfo" parcelable and gets a fixed adType of
			// 4.
			bundle.putParcelable("wallInfo", info);
			bundle.putInt("adType", 4);
			intent.putExtras(bundle);
			intent.setClass(context, DetailActivity.class);
			context.startActivity(intent);
		} else if (info.ad_type == 1) {
			// WebActivity gets no extras; the ad goes to it only through the shared
			// WallState.current field.
			WallState.current = info;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		} else if (info.ad_type == 3) {
			// State 2 is reset to 0 and its cached download entry dropped, so it takes the same
			// path as a fresh ad; state 3 is what fetchAdList sets for an installed package.
			if (info.state == 2) {
				info.state = 0;
				AdCache.entries.remove(String.valueOf(info.id));
			}
			if (info.state == 0 || info.state == 3) {
				DownloadManager.withHandler(null).handleDownloadClick(context, info);
			}
		} else {
			switch (BannerLoader.downloadButton.getVisibility()) {
			case View.VISIBLE:
				if (layout != null) {
					// Removing index 2 before index 1 keeps index 1 valid; in the other order the
					// second call would fail on a one-child layout after the first removal.
					layout.removeViewAt(2);
					layout.removeViewAt(1);
				}
				BannerLoader.downloadButton.setVisibility(View.GONE);
				break;
			default:
				if (layout != null) {
					// Clearing every child above index 0 first means repeated taps never add the
					// mask or button twice, and addView at 1 and 2 finds a layout of exactly one
					// child.
					while (layout.getChildCount() > 1) {
						layout.removeViewAt(1);
					}

					layout.addView(BannerLoader.backgroundView, 1);
					layout.addView(BannerLoader.downloadButton, 2);
				}

				// The slide-in runs unless the OS version string contains that text; a null
				// version still animates.
				if (DeviceUtil.getOsVersion() == null
						|| !DeviceUtil.getOsVersion().contains("Android4.1.2")) {
					// Moves the button from 500 px to the right into place over 200 ms, and
					// fill-after keeps it at the end position.
					Animation animation = new TranslateAnimation(500, 0, 0, 0);
					animation.setDuration(200);
					animation.setFillAfter(true);
					BannerLoader.downloadButton.startAnimation(animation);
				}

				BannerLoader.downloadButton.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new BannerShowStatTask(this, context, info));
				thread.start();
				break;
			}
		}
	}
}
