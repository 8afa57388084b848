/*
 * Hands every download the WebView starts to the view's JsBridge, passing only the URL; user
 * agent, content type and length are dropped.
 */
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
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
    	webView.bridge.onDownloadStart(url);
    }
}
