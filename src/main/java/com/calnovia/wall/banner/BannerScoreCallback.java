/*
 * Callback passed to SDK initialisation by BannerRefreshTask; on success it loads and shows a
 * banner for the same view and slot, and on failure it reports a fixed failure to the app's
 * notifier.
 */
package com.calnovia.wall.banner;

import android.content.Context;

import com.calnovia.wall.sdk.view.BannerView;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

final class BannerScoreCallback implements UpdateScordNotifier {
	final BannerRefreshTask owner;
	private final Context context;
	private final BannerView view;
	private final int slot;

	BannerScoreCallback(BannerRefreshTask owner, final Context context, final BannerView view, final int slot) {
		super();
		this.owner = owner;
		this.context = context;
		this.view = view;
		this.slot = slot;
	}

	@Override
	public void updateScoreFailed(int errorCode, int value, String spendStatus) {
		if (BannerLoader.scoreNotifier != null)
			BannerLoader.scoreNotifier.updateScoreFailed(4,
					0, "获取图片失败!");
	}

	@Override
	public void updateScoreSuccess(int errorCode, int value, int score,
			String spendStatus) {
		// Same front-activity check as the refresh loop, so a banner is loaded only when the
		// recorded activity is in front.
		if(BannerLoader.isTopActivityMatched(context)) {
			BannerLoader.loadAndShowBanner(context, view, slot);
		}
	}

}
