package com.solretix.android.offers;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretix.android.offers.webView.JsBridge;
import com.solretix.android.offers.webView.OfferWebView;

/**
 * 网页对话框：“返回”键（网页后退）与标题，下面是 OfferWebView，页面脚本经 winadsdk 调用 JsBridge（它带着广告与处理体验结果的 handler）；关闭时停止加载。
 */
class OfferWebDialog extends Dialog {
	OfferWebView webView;

	OfferWebDialog(Context context, String url, String title, OfferItem offer, Handler handler) {
		super(context);
		// Must come before setContentView, as the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		Button back = new Button(context);
		back.setText("返回");
		back.setOnClickListener(new GoBackOnClickListener(this));
		bar.addView(back);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		bar.addView(titleView);
		root.addView(bar);
		JsBridge bridge = new JsBridge(context, offer, handler);
		webView = new OfferWebView(context, bridge);
		// The bridge follows links through this view, so it must be set before any page loads.
		bridge.webView = webView;
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		setOnDismissListener(new StopLoadingOnDismissListener(this));
		// Loading starts last, once the bridge has its view and the dismiss listener is set.
		webView.loadUrl(url);
	}
}
