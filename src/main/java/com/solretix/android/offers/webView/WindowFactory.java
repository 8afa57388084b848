package com.solretix.android.offers.webView;

import android.content.Context;
import android.view.Window;

/**
 * Makes a bare window (the platform's phone window, which has no public constructor).
 */
class WindowFactory {
	static Window createWindow(Context context) {
		try {
			return (Window) Class.forName("com.android.internal.policy.PhoneWindow")
					.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			// Any reflection failure, such as a platform without this class, surfaces as this
			// exception.
			throw new IllegalStateException("no phone window", e);
		}
	}
}
