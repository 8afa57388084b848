/*
 * Runnable that restarts an OfferPlayerView on a new URL. It resets the view, stores the URL in
 * videoUrl, rebuilds the views, then starts the video, in that order.
 */
package com.solretix.android.offers.webView;

class LoadUrlTask implements Runnable
{

    final String url;
    final OfferPlayerView owner;

    LoadUrlTask(OfferPlayerView owner, String url)
    {
        super();
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run()
    {
        owner.reset();
        owner.videoUrl = url;
        owner.initViews();
        owner.startVideo();
    }
}
