/*
 * Chrome client that keeps a reference to its OfferWebView and leaves progress handling to the
 * default WebChromeClient behavior.
 */
package com.solretix.android.offers.webView;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientImpl extends WebChromeClient
{

	
	final OfferWebView webView;

	WebChromeClientImpl(OfferWebView offerwebview)
	{
		this.webView = offerwebview;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);
	}
}
