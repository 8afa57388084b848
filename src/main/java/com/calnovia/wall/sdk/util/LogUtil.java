package com.calnovia.wall.sdk.util;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
