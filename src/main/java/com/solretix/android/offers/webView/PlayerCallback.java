package com.solretix.android.offers.webView;

/**
 * Told what the video player does: ready, failed, finished, tapped, and asked to start playing.
 */
interface PlayerCallback {
	void onPrepared();

	void onError();

	void onCompletion();

	void onClick();

	/**
	 * A request to start playing, not a report; startVideo sends it.
	 */
	void onStartPlay();
}
