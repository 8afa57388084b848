/*
 * WebView set up for offer pages, with page, chrome and download events routed through helper
 * clients to a shared JsBridge. Page scripts can reach the same bridge under the name winadsdk.
 * firstPageLoad starts true, and WebPageClient clears it after the first finished page.
 */
package com.solretix.android.offers.webView;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class OfferWebView extends WebView
{
    JsBridge bridge;
    boolean firstPageLoad;

    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;
    private DownloadListener downloadListener;

    
    public OfferWebView(Context context, JsBridge jsbridge)
    {
        super(context);
        firstPageLoad = true;
        
        // Each client keeps a reference back to this view and reads bridge and firstPageLoad from
        // it when its events fire.
        chromeClient = new WebChromeClientImpl(this);
        webViewClient = new WebPageClient(this);
        downloadListener = new WebDownloadClient(this);
        
        // bridge must be assigned before setupWebView, because addJavascriptInterface registers it
        // there.
        this.bridge = jsbridge;
        setupWebView();
    }

    private void setupWebView()
    {
        configureSettings();
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setWebChromeClient(chromeClient);
        setWebViewClient(webViewClient);
        setDownloadListener(downloadListener);
        addJavascriptInterface(bridge, "winadsdk");
    }

    private void configureSettings()
    {
        WebSettings settings = getSettings();
        // Cached content is used whenever present, even if it has expired; the network is used
        // only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setLightTouchEnabled(true);
        settings.setSavePassword(true);
    }
}
