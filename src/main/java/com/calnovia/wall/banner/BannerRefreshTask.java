/*
 * Runnable behind each banner refresh thread: it loops, loading a banner each round and sleeping
 * the current refresh interval, for as long as it is the newest thread started by BannerLoader.
 * When no uuid is known yet it initialises the SDK instead, with a BannerScoreCallback that loads
 * the banner once initialisation succeeds.
 */
package com.calnovia.wall.banner;

import android.content.Context;
import android.os.SystemClock;

import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.view.BannerView;

final class BannerRefreshTask implements Runnable {
	private final Context context;
	private final BannerView view;
	private final int slot;

	BannerRefreshTask(final Context context, final BannerView view, final int slot) {
		super();
		this.context = context;
		this.view = view;
		this.slot = slot;
	}

	@Override
	public void run() {
		// Keeps running only while this is the most recently started banner thread
		while (Thread.currentThread().getName()
				.equals(BannerLoader.threadCount - 1 + "BannerModel")) {
			try {
				// No uuid yet: this round only starts SDK initialisation, and the banner is loaded
				// from the callback's success method, not here.
				if (DeviceUtil.getUuid(context) == null
						|| DeviceUtil.getUuid(context).equals("")) {
					try {
						YjfSDK.getInstance(context, new BannerScoreCallback(this, context, view, slot))
								.initInstance("", "", "", "");
					} catch (Exception e) {

						if (BannerLoader.scoreNotifier != null)
							BannerLoader.scoreNotifier.updateScoreFailed(
									4, 0,
									"获取图片失败!");

						LogUtil.error("[ERR]", e.getLocalizedMessage(), e);
					}
				} else if(BannerLoader.isTopActivityMatched(context)) {
					BannerLoader.loadAndShowBanner(context, view, slot);
				}

				// The interval is read fresh each round, so an interval of 5 waits 5000 ms and a
				// new interval from the last shown ad applies to this wait.
				Thread.sleep(BannerLoader.refreshInterval * 1000);
			} catch (Exception e) {
				LogUtil.error("[ERR]", "showBanner: " + e);

				if (BannerLoader.scoreNotifier != null)
					BannerLoader.scoreNotifier.updateScoreFailed(
							4, 0,
							"获取图片失败!");
				// A failed round waits the refresh interval too instead of retrying at once
				SystemClock.sleep(BannerLoader.refreshInterval * 1000);
			}
		}
	}
}
