package com.solretix.android.offers;

import android.os.Bundle;
import android.os.Message;

/**
 * Hands sign-in results to the sign list's CheckInHandler: 1 when the offer can be signed in again
 * on a later day, 2 when that was its last sign-in, 3 with the server's error.
 */
class ListDataListener implements DataListener {
	final OfferListAdapter adapter;

	ListDataListener(OfferListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(OfferItem offer) {
		// Example: maxPoints 4 and position 5 give 5 >= 5, so 2 (last sign-in); position 6 gives
		// 1.
		int what = offer.getMaxPoints() + 1 >= offer.getPosition() ? 2 : 1;
		adapter.refreshHandler.obtainMessage(what, offer).sendToTarget();
	}

	@Override
	public void onFailure(OfferItem offer, String errorCode, String errorMessage) {
		Message msg = adapter.refreshHandler.obtainMessage(3, offer);
		Bundle bundle = new Bundle();
		// The error travels in the message's data, while the message's object is still the offer.
		bundle.putString("errorCode", errorCode);
		bundle.putString("toast", errorMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
