/*
 * Click handler that dismisses the dialog held in the OffersActivity's dialog field, so that field
 * must be set before any click.
 */
package com.solretix.android.offers;

import android.view.View;

class DismissListener implements View.OnClickListener {

	final OffersActivity activity;

	DismissListener(OffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
