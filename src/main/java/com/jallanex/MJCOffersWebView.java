package com.jallanex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jallanex.util.DataCipher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MJCOffersWebView extends Activity
{
  public static Map<String, BroadcastReceiver> receivers = new ConcurrentHashMap<String, BroadcastReceiver>();
  final String logTag = "Offers";
  boolean ready = false;
  private boolean resumedOnce = false;
  ProgressBar progressBar;
  WebView webView = null;
  String offersUrl = null;
  String urlParams = "";

  final String buildUrlParams()
  {
    unregisterReceivers();
    String params = "";
    JSONObject requestJson = new JSONObject();
    ConnectManager.fillRequestParams(requestJson, this);
    try
    {
      requestJson.put("aaa", SystemUtil.getInstalledAppPackages(this));
      params = "data=" + Uri.encode(DataCipher.getInstance().encrypt(requestJson.toString()));
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      LogUtil.logError("Offers", exception.getMessage());
    }
    return params;
  }

  final void unregisterReceivers()
  {
    for (String key : receivers.keySet())
    {
      BroadcastReceiver receiver = receivers.remove(key);
      if (receiver != null)
        unregisterReceiver(receiver);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    this.urlParams = buildUrlParams();
    LogUtil.logInfo("Offers", "urlParams: [getParams]");
    this.offersUrl = (MijiConstants.BASE_URL + "a/v1.1/w");
    this.offersUrl = this.offersUrl.replaceAll(" ", "%20");
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    RelativeLayout layout = new RelativeLayout(this);
    this.webView = new WebView(this);
    this.webView.setWebViewClient(new OfferWebViewClient(this));
    this.webView.addJavascriptInterface(new OffersJavaScriptInterface(this), "Methods");
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
    this.progressBar.setVisibility(View.VISIBLE);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.progressBar.setLayoutParams(layoutParams);
    layout.addView(this.webView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layout.addView(this.progressBar);
    setContentView(layout);
    this.webView.postUrl(this.offersUrl, this.urlParams.getBytes());
    LogUtil.logInfo("Offers", "Opening URL = [" + this.offersUrl + "]");
  }

  protected void onDestroy()
  {
    super.onDestroy();
    unregisterReceivers();
    if (this.webView != null)
    {
      this.webView.clearCache(true);
      this.webView.destroyDrawingCache();
      this.webView.destroy();
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack()))
    {
      if (this.offersUrl.equals(this.webView.getUrl()))
      {
        finish();
      }
      else
      {
        WebBackForwardList history = this.webView.copyBackForwardList();
        WebHistoryItem previousItem = history.getItemAtIndex(history.getCurrentIndex() - 1);
        // Going back to the offers page reposts it with fresh parameters
        if (this.offersUrl.equals(previousItem.getUrl()))
        {
          if ((this.offersUrl != null) && (this.webView != null))
          {
            this.urlParams = buildUrlParams();
            LogUtil.logInfo("Offers", "urlParams: [getParams]");
            this.webView.postUrl(this.offersUrl, this.urlParams.getBytes());
          }
        }
        else
          this.webView.goBack();
      }
      handled = true;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  protected void onResume()
  {
    LogUtil.logInfo("Offers", "onResume -- refreshing offers");
    super.onResume();
    if ((this.offersUrl != null) && (this.webView != null))
    {
      this.urlParams = buildUrlParams();
      LogUtil.logInfo("Offers", "urlParams: [getParams]");
      this.webView.postUrl(this.offersUrl, this.urlParams.getBytes());
    }
    if ((this.resumedOnce) && (ConnectManager.getInstance() != null))
      LogUtil.logInfo("Offers", "call connect");
    this.resumedOnce = true;
  }

}
