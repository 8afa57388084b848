/*
 * Starts UpdateCheckThread only when OffersHelper reports a network connection, and keeps one
 * static Handler.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;

public class SolretixUtil {

	static Handler handler = new UpdatePromptHandler();

	public static void checkUpdate(Context context) {

		if (OffersHelper.isNetworkConnected(context)) {
			UpdateCheckThread updateCheckThread = new UpdateCheckThread(context);
			updateCheckThread.start();
		}
	}
}
