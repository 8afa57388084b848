/*
 * Full-screen, portrait-only activity that shows the current wall entry's ad URL in a
 * JavaScript-enabled web view, taking the entry from WallState.current. With no entry, a blank URL
 * or no network, it finishes at once. The back key walks the web view's history before closing.
 */
package com.calnovia.wall.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.widget.WallInfo;

public class WebActivity extends Activity{
	
	private WebView webView;
	
	WallInfo wallInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		wallInfo = WallState.current;
		
		// trim rejects URLs made only of spaces, so an ad_url of "  " finishes the activity.
		if(wallInfo!=null&&wallInfo.ad_url!=null&&!wallInfo.ad_url.trim().equals("")&&DeviceUtil.isNetworkAvailable(this))
		{
			webView = new WebView(this);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));		
			
			setContentView(webView);
			
			WebSettings websettings = webView.getSettings();
			websettings.setJavaScriptEnabled(true);
			
			webView.setWebViewClient(new WebActivityClient(this));
			webView.loadUrl(wallInfo.ad_url);
		}else{
			finish();
		}
		// The WebActivityRunnable thread starts whether or not the page was loaded, even after
		// finish was called.
		new Thread(new WebActivityRunnable(this)).start();
	}
	
	@Override
    protected void onDestroy()
    {
        
        super.onDestroy();
    }
	
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent keyevent)
	    {
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	            // Back first steps through pages visited inside the web view and closes only once
	            // its history is empty; the key is consumed either way.
	            if(webView.canGoBack())
	            {
	                webView.goBack();
	            } else
	            {
	                finish();
	            }
	            return true;
	        } else
	        {
	            // Other keys return false, leaving them to the default handling.
	            return false;
	        }
	    }
	

}
