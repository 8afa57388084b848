/*
 * Logging entry point whose log method discards both tag and message.
 */
package com.solretix.android.offers;

class NoOpLogger {
	public static void log(String tag, String msg) {
	}
}
