package com.solretix.android.offers;

/**
 * Told the result of a sign-in (SpendScoreThread action 3) through AdManager.adCallback.
 */
interface DataListener {
	void onSuccess(OfferItem offer);

	void onFailure(OfferItem offer, String errorCode, String errorMessage);
}
