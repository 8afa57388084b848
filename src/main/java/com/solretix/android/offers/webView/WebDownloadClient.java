package com.solretix.android.offers.webView;

import android.webkit.DownloadListener;

class WebDownloadClient implements DownloadListener
{

    final OfferWebView webView;

    WebDownloadClient(OfferWebView offerwebview)
    {
        super();
        this.webView = offerwebview;
    }

    @Override
    public void onDownloadStart(String url, String s1, String s2, String s3, long l)
    {
    	webView.bridge.onDownloadStart(url);
    }
}
