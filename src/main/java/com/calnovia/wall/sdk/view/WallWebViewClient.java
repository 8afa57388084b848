/*
 * Web view client for the wall activity that keeps every navigation inside the web view and
 * dismisses the activity's loading view when a page finishes or fails. On a load error it marks
 * the activity and swaps in a bundled error page.
 */
package com.calnovia.wall.sdk.view;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WallWebViewClient extends WebViewClient {
	final WallActivity wallActivity;
	WallWebViewClient(WallActivity wallactivity) {
           super();	
		wallActivity = wallactivity;		
	}
	@Override
	public void onLoadResource(WebView webview, String url)
    {
        super.onLoadResource(webview, url);
    }

    @Override
    public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        wallActivity.dismissLoading();
        // Message 15 goes to the activity's handler after each finished page, including the
        // fallback error page.
        wallActivity.mHandler.sendEmptyMessage(15);
        
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        super.onPageStarted(webview, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        wallActivity.dismissLoading();
        // The flag is set before the asset web404.html is requested, so it is already true when
        // that page's onPageFinished runs.
        wallActivity.loadError = true;
        webview.loadUrl("file:///android_asset/web404.html");
        super.onReceivedError(webview, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webview, KeyEvent keyevent)
    {
        // Returning true for every key-down keeps the web view from handling it; key-up and other
        // actions fall to the default.
        if(keyevent.getAction() == KeyEvent.ACTION_DOWN)
            return true;
        else
            return super.shouldOverrideKeyEvent(webview, keyevent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // Loading the URL here and returning true keeps links inside this web view instead of
        // handing them to another app.
        webview.loadUrl(url);
        return true;
    }
}
