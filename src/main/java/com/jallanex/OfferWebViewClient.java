package com.jallanex;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OfferWebViewClient extends WebViewClient
{
  final MJCOffersWebView activity;

  OfferWebViewClient(MJCOffersWebView activity)
  {
    this.activity = activity;
  }

  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    this.activity.ready = true;
    this.activity.progressBar.setVisibility(View.GONE);
  }
}
