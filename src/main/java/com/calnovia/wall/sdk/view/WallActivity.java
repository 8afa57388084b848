package com.calnovia.wall.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.widget.WallInfo;

/**
 * 积分墙、推荐墙页面: 在WebView中打开url(附带设备参数), 页面通过脚本接口回调
 */
public class WallActivity extends Activity {

	Context context;
	WebView webView;
	boolean loadError = false;
	// 墙页面信息, 点击广告时作为页面类型等的来源
	WallInfo wallInfo;
	private FrameLayout layout;
	private LoadingView loadingView;

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				// 页面请求在其顶部height(dp)以下显示加载中
				dismissLoading();
				loadingView = new LoadingView(context);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.topMargin = DeviceUtil.dpToPx(context, msg.arg1);
				layout.addView(loadingView, params);
				break;
			case 8:
				dismissLoading();
				break;
			case 15:
				// 页面加载完成
				webView.requestFocus();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		wallInfo = new WallInfo();
		wallInfo.page_type = getIntent().getIntExtra("pageType", 0);
		String url = getIntent().getStringExtra("url");

		layout = new FrameLayout(this);
		webView = new WebView(this);
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loadingView = new LoadingView(this);
		layout.addView(loadingView);
		setContentView(layout);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WallWebViewClient(this));
		webView.setDownloadListener(new WallDownloadListener(this));
		webView.addJavascriptInterface(new AddLoadingInterface(this), "addLoading");
		webView.addJavascriptInterface(new RemoveLoadingInterface(this), "removeLoading");
		webView.addJavascriptInterface(new BackActivityInterface(this), "backActivity");
		webView.addJavascriptInterface(new RecordTimeInterface(this), "recordTime");
		webView.addJavascriptInterface(new OpenAppInterface(this), "openApp");
		webView.addJavascriptInterface(new AdClickInterface(this), "adClick");
		webView.loadUrl(url + (url.contains("?") ? "&" : "?") + DeviceUtil.buildDeviceParams(this) + "&sid="
				+ DeviceUtil.getSid(this) + "&pageType=" + wallInfo.page_type);
	}

	void dismissLoading() {
		if (loadingView != null) {
			layout.removeView(loadingView);
			loadingView = null;
		}
	}
}
