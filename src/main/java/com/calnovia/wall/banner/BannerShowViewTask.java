/*
 * UI-thread task that swaps the new banner layout into the BannerView and advances to it, used by
 * BannerLoader while the animation index is still within the list.
 */
package com.calnovia.wall.banner;

import android.widget.RelativeLayout;

import com.calnovia.wall.sdk.view.BannerView;

final class BannerShowViewTask implements Runnable {
	private final BannerView view;
	private final RelativeLayout layout;

	BannerShowViewTask(final BannerView view, final RelativeLayout layout) {
		super();
		this.view = view;
		this.layout = layout;
	}

	@Override
	public void run() {
		// After clearing, the new layout is the only child, so showNext lands on it using the
		// animations just set on the view.
		view.removeAllViews();
		view.addView(layout);
		view.showNext();
	}
}
