package com.solretix.android.offers.webView;

class PlayRunnable implements Runnable {

	final OfferPlayerView owner;

	PlayRunnable(OfferPlayerView videoplayerview) {
		this.owner = videoplayerview;
	}

	@Override
	public void run() {
		owner.update();
	}

}
