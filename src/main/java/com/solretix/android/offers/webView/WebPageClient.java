/*
 * Forwards page start and finish events to the view's JsBridge, and hands each navigation to the
 * bridge instead of loading it in the WebView.
 */
package com.solretix.android.offers.webView;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient
{

	final OfferWebView webView;

	WebPageClient(OfferWebView offerwebview)
	{
		super();
		this.webView = offerwebview;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		System.out.println("onfinshed url: "+url);
		// The bridge sees true only for the first finished page, because the flag is cleared right
		// after this call.
		webView.bridge.onPageFinished(webView.firstPageLoad, url);
		if(webView.firstPageLoad)
		{
			webView.firstPageLoad = false;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		webView.bridge.onPageStarted(url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		this.webView.bridge.overrideUrlLoading(url);
		// Returning true stops the WebView from loading the URL itself.
		return true;
	}
}
