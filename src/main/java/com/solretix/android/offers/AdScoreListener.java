package com.solretix.android.offers;

/**
 * Told the points an offer's install earned, once the server has added them.
 */
public interface AdScoreListener {
	void addScoreSucceed(int score);
}
