package com.solretix.android.offers.webView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The bridge of an OfferWebView: the page's script calls it as winadsdk (close the dialog, play a
 * video over the screen, download), and the page's links and downloads go through it.
 */
public class JsBridge {
	private final Context context;
	private final Dialog dialog;
	/** The view whose links this bridge follows. */
	public WebView webView;

	public JsBridge(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	/** Page loads need nothing from the bridge; the dialog's title stays. */
	void onPageStarted(String url) {
	}

	void onPageFinished(boolean firstPage, String url) {
	}

	/** Links open in the same view, except apk files, which are downloaded. */
	void overrideUrlLoading(String url) {
		if (url.toLowerCase().endsWith(".apk")) {
			onDownloadStart(url);
		} else {
			webView.loadUrl(url);
		}
	}

	/** Hands the file to the system (its browser downloads it). */
	void onDownloadStart(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void close() {
		webView.post(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		});
	}

	@JavascriptInterface
	public void playVideo(final String url) {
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
