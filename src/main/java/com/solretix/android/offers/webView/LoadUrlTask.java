package com.solretix.android.offers.webView;

class LoadUrlTask implements Runnable
{

    final String url;
    final OfferPlayerView owner;

    LoadUrlTask(OfferPlayerView offerplayerview, String s1)
    {
        super();
        this.owner = offerplayerview;
        this.url = s1;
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
