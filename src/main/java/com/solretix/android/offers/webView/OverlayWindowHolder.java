package com.solretix.android.offers.webView;

import android.view.Window;
import android.view.WindowManager;

/**
 * The overlay window of a video: shows it over the screen and takes it away again.
 */
class OverlayWindowHolder {
	final WindowManager windowManager;
	final Window window;
	final WindowManager.LayoutParams params;
	private boolean shown;

	OverlayWindowHolder(WindowManager windowManager, Window window, WindowManager.LayoutParams params) {
		this.windowManager = windowManager;
		this.window = window;
		this.params = params;
	}

	void show() {
		// The flag keeps addView and removeView paired, since WindowManager throws on a second add
		// or on removing a view it does not hold.
		if (!shown) {
			windowManager.addView(window.getDecorView(), params);
			shown = true;
		}
	}

	void close() {
		if (shown) {
			windowManager.removeView(window.getDecorView());
			shown = false;
		}
	}
}
