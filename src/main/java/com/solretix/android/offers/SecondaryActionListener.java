/*
 * Dialog button handler that simulates a click on the list row's download button, then dismisses
 * the activity's dialog.
 */
package com.solretix.android.offers;

import android.view.View;

class SecondaryActionListener implements View.OnClickListener {
	final OffersActivity activity;
	final OfferViewHolder holder;

	SecondaryActionListener(OffersActivity activity, OfferViewHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// 下载
		holder.downloadButton.performClick();
		activity.dialog.dismiss();
	}
}
