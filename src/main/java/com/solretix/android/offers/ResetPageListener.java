/*
 * Retry button handler: hides the static error views, clears the activity's error code, shows the
 * progress layout and reloads the offers with loadOffers(true).
 */
package com.solretix.android.offers;

import android.view.View;

class ResetPageListener implements View.OnClickListener {

	final OffersActivity activity;

	ResetPageListener(OffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		OffersActivity.errorText.setVisibility(View.GONE);
		OffersActivity.errorLayout.setVisibility(View.GONE);
		activity.errorCode = 0;
		activity.progressLayout.setVisibility(View.VISIBLE);
		// 点击重置按钮重新加载页面
		activity.loadOffers(true);
	}
}
