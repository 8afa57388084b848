package com.solretix.android.offers.webView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

class OverlayWindow {

	public static void showOverlay(Context context, String url) {
	
		WindowManager mWindowManager = (WindowManager) context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		
		Window window = WindowFactory.createWindow(context);
		window.setWindowManager(mWindowManager, null, null);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutparams = window.getAttributes();
		layoutparams.dimAmount = 0.0F;
		layoutparams.type = 2003;
		layoutparams.format = 1;
		layoutparams.flags = 1064;
		layoutparams.x = 0;
		layoutparams.y = 0;
		layoutparams.alpha = (float) (1.0);

		window.setAttributes(layoutparams);
		OverlayWindowHolder holder = new OverlayWindowHolder(mWindowManager, window, layoutparams);
		
		OfferPlayerView view = new OfferPlayerView(context, holder, layoutparams.height);
		view.configureLayout(16, -1, -1);
		window.setContentView(view);

		view.loadVideo(url);
	}
}
