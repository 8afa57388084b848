/*
 * Entry point that apps use to get a banner: one shared instance holds the latest context and
 * notifier, getBanner builds the empty banner view, and showBanner starts the refresh cycle on it.
 * Call getInstance before the other methods, since they use its stored context.
 */
package com.calnovia.wall.banner;

import android.content.Context;

import com.calnovia.wall.sdk.view.BannerView;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

public class BannerSDK {

	private Context context = null;
	private UpdateScordNotifier updateScordNotifier = null;

	/**
	 * Single shared instance, created on first request and reused afterwards.
	 */
	public static BannerSDK instance = null;

	private BannerSDK() {

	}

	/**
	 * Each call replaces the stored context, while the notifier set by an earlier call is kept.
	 */
	public static BannerSDK getInstance(final Context context) {
		if (instance == null)
			instance = new BannerSDK();

		instance.setContext(context);

		return instance;
	}

	public static BannerSDK getInstance(final Context context,
			final UpdateScordNotifier updateScordNotifier) {
		if (instance == null)
			instance = new BannerSDK();

		instance.setContext(context);
		instance.setUpdateScordNotifier(updateScordNotifier);

		return instance;
	}

	private void setContext(final Context context) {
		this.context = context;
	}

	private void setUpdateScordNotifier(
			final UpdateScordNotifier updateScordNotifier) {
		this.updateScordNotifier = updateScordNotifier;
	}

	public BannerView getBanner() {
		return BannerLoader.createBannerView(context);
	}

	public UpdateScordNotifier getUpdateScordNotifier() {
		return updateScordNotifier;
	}

	/**
	 * Every call starts a new refresh thread for the given view, and the thread started by the
	 * previous call stops at its next name check.
	 */
	public synchronized void showBanner(BannerView view) {
		BannerLoader.startLoading(context, view, 0, updateScordNotifier);
	}
}
