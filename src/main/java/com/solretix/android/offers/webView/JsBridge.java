package com.solretix.android.offers.webView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solretix.android.offers.OfferItem;

/**
 * The bridge of an OfferWebView: the page's script calls it as winadsdk (ask the offer's reward, mark
 * it rewarded, close the dialog: messages 0, 11 and 5 to the handler of the wall's AdSession; play a
 * video over the screen, download), and the page's links and downloads go through it.
 */
public class JsBridge {
	private final Context context;
	private final OfferItem offer;
	private final Handler handler;
	/** The view whose links this bridge follows. */
	public WebView webView;

	public JsBridge(Context context, OfferItem offer, Handler handler) {
		this.context = context;
		this.offer = offer;
		this.handler = handler;
	}

	/** Page loads need nothing from the bridge; the dialog's title stays. */
	void onPageStarted(String url) {
	}

	void onPageFinished(boolean firstPage, String url) {
	}

	/** Links open in the same view, except apk files, which are downloaded. */
	void overrideUrlLoading(String url) {
		// Case is ignored, but a query string after ".apk" makes the link load as a page.
		if (url.toLowerCase().endsWith(".apk")) {
			onDownloadStart(url);
		} else {
			// webView must be set before any link is followed.
			webView.loadUrl(url);
		}
	}

	/** Hands the file to the system (its browser downloads it). */
	void onDownloadStart(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The experience is done: the offer's reward is asked of the server. */
	@JavascriptInterface
	public void requestReward() {
		// The offer travels as the message's object; messages 11 and 5 carry none.
		handler.obtainMessage(0, offer).sendToTarget();
	}

	/** The reward was given: the offer is marked rewarded and its row refreshed. */
	@JavascriptInterface
	public void markRewarded() {
		handler.sendEmptyMessage(11);
	}

	@JavascriptInterface
	public void close() {
		handler.sendEmptyMessage(5);
	}

	@JavascriptInterface
	public void playVideo(final String url) {
		// Script calls arrive on a background thread, so the overlay is shown on the view's
		// thread.
		webView.post(new Runnable() {
			public void run() {
				OverlayWindow.showOverlay(context, url);
			}
		});
	}

	@JavascriptInterface
	public void download(String url) {
		onDownloadStart(url);
	}
}
