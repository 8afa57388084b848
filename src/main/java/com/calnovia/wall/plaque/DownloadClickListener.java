/*
 * Handles a tap on the download/open button: it dismisses the dialog, then hands the ad to
 * DownloadManager when its state allows.
 */
package com.calnovia.wall.plaque;

import android.content.Context;
import android.view.View;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.widget.WallInfo;

class DownloadClickListener implements View.OnClickListener {
	private final WallInfo wallInfo;
	private final Context context;

	DownloadClickListener(final WallInfo wallInfo, final Context context) {
		this.wallInfo = wallInfo;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		PlaqueModel.dialog.dismiss();
		// State 2 is reset to 0 and its cache entry dropped first, so it also reaches the download
		// call. State 3, which adListFromServer sets for installed packages, goes there too.
		if (wallInfo.state == 2) {
			wallInfo.state = 0;
			AdCache.entries.remove(String.valueOf(wallInfo.id));
		}

		if (wallInfo.state == 0 || wallInfo.state == 3) {
			DownloadManager.withHandler(null).handleDownloadClick(context, wallInfo);
		}
	}
}
