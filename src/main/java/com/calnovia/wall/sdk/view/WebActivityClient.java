package com.calnovia.wall.sdk.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebActivityClient extends WebViewClient {
	final WebActivity activity;

	WebActivityClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
