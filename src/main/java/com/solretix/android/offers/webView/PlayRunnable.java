/*
 * Runnable that forwards each run to the owner's update method.
 */
package com.solretix.android.offers.webView;

class PlayRunnable implements Runnable {

	final OfferPlayerView owner;

	PlayRunnable(OfferPlayerView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.update();
	}

}
