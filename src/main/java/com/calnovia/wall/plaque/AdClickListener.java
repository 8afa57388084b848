/*
 * Handles a tap on the interstitial ad image, with the action chosen by the ad's ad_type. Type 0
 * opens a detail screen and passes the ad as a parcelable, type 1 opens a web screen through the
 * shared WallState.current field, and type 3 dismisses the dialog and may start a download. Any
 * other value toggles the download button and its mask over the image. The toggle works on the
 * static layout, mask and button that PlaqueModel.getPlaqueView sets, so that view must be built
 * before any click arrives.
 */
package com.calnovia.wall.plaque;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.view.DetailActivity;
import com.calnovia.wall.sdk.view.WebActivity;
import com.calnovia.wall.sdk.widget.WallInfo;

class AdClickListener implements View.OnClickListener {
	private final WallInfo wallInfo;
	private final Context context;

	AdClickListener(final WallInfo wallInfo, final Context context) {
		this.wallInfo = wallInfo;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		if (wallInfo.ad_type == 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("wallInfo", wallInfo);
			bundle.putInt("adType", 5);
			intent.putExtras(bundle);
			intent.setClass(context, DetailActivity.class);
			context.startActivity(intent);
		} else if (wallInfo.ad_type == 1) {
			// WebActivity gets the ad from this static field rather than from intent extras, so it
			// must be set before startActivity.
			WallState.current = wallInfo;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		} else if (wallInfo.ad_type == 3) {
			PlaqueModel.dialog.dismiss();
			// An ad in state 2 is reset to 0 and its AdCache entry, keyed by the id as text, is
			// removed, so it falls into the download call below.
			if (wallInfo.state == 2) {
				wallInfo.state = 0;
				AdCache.entries.remove(String.valueOf(wallInfo.id));
			}

			if (wallInfo.state == 0 || wallInfo.state == 3) {
				DownloadManager.withHandler(null).handleDownloadClick(context, wallInfo);
			}
		} else {
			// The frame starts as image 0, close button 1, watermark 2. Inserting the mask at 2
			// and the button at 3 pushes the watermark to 4.
			switch (PlaqueModel.downButton.getVisibility()) {
				case View.GONE:
					PlaqueModel.plaqueRelative.addView(PlaqueModel.maskView, 2);
					PlaqueModel.plaqueRelative.addView(PlaqueModel.downButton, 3);
					PlaqueModel.downButton.setVisibility(View.VISIBLE);
					// The slide-in plays unless the OS version text contains "Android4.1.2". A
					// null version also plays it: it moves the button in from 500 px to the right
					// over 200 ms, and fillAfter keeps it at the end position.
					if (DeviceUtil.getOsVersion() == null||!DeviceUtil.getOsVersion().contains("Android4.1.2")) {
						Animation animation = new TranslateAnimation(500, 0, 0, 0);
						animation.setDuration(200);
						animation.setFillAfter(true);
						PlaqueModel.downButton.startAnimation(animation);
					}

					// The click is reported on its own thread, and only when the button is being
					// shown, not when it is hidden.
					new Thread(new ReportClickTask(AdClickListener.this, context, wallInfo)).start();
					break;
				case View.VISIBLE:
					PlaqueModel.downButton.setVisibility(View.GONE);
					// The button at 3 is removed before the mask at 2. Removing 2 first would
					// shift the button down to 2, and the second call would then remove the
					// watermark.
					PlaqueModel.plaqueRelative.removeViewAt(3);
					PlaqueModel.plaqueRelative.removeViewAt(2);
					break;
			}
		}
	}

}
