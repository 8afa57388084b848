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
	public void onLoadResource(WebView webview, String s)
    {
        super.onLoadResource(webview, s);
    }

    @Override
    public void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        wallActivity.dismissLoading();
        wallActivity.mHandler.sendEmptyMessage(15);
        
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
    }

    @Override
    public void onReceivedError(WebView webview, int i, String s, String s1)
    {
        wallActivity.dismissLoading();
        wallActivity.loadError = true;
        webview.loadUrl("file:///android_asset/web404.html");
        super.onReceivedError(webview, i, s, s1);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webview, KeyEvent keyevent)
    {
        if(keyevent.getAction() == 0)
            return true;
        else
            return super.shouldOverrideKeyEvent(webview, keyevent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        webview.loadUrl(s);
        return true;
    }
}
