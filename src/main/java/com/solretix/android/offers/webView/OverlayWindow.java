/*
 * Opens a full-screen video overlay. It builds a bare Window through WindowFactory and attaches it
 * to the application WindowManager as a transparent, undimmed system alert window. It then wraps
 * the window in an OverlayWindowHolder and fills it with an OfferPlayerView that loads the given
 * URL.
 */
package com.solretix.android.offers.webView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

class OverlayWindow {

	public static void showOverlay(Context context, String url) {
	
		WindowManager windowManager = (WindowManager) context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		
		Window window = WindowFactory.createWindow(context);
		window.setWindowManager(windowManager, null, null);
		// requestFeature must run before setContentView below, since a Window rejects feature
		// requests once content is set.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutparams = window.getAttributes();
		layoutparams.dimAmount = 0.0F;
		layoutparams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutparams.format = PixelFormat.RGBA_8888;
		layoutparams.flags = 1064;
		layoutparams.x = 0;
		layoutparams.y = 0;
		layoutparams.alpha = 1.0F;

		window.setAttributes(layoutparams);
		OverlayWindowHolder holder = new OverlayWindowHolder(windowManager, window, layoutparams);
		
		OfferPlayerView view = new OfferPlayerView(context, holder, layoutparams.height);
		view.configureLayout(Gravity.CENTER_VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setContentView(view);

		view.loadVideo(url);
	}
}
