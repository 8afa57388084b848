/*
 * Callback carrying a result object, a success flag, a numeric code and a message.
 */
package com.solretix.android.offers;

interface ResultCallback {
	void onResult(Object result, boolean success, int code,
			String message);
}
