package com.sydedor.AdPublisher;

import android.util.Log;

/**
 * A thin wrapper over android.util.Log that uses the caller's tag.
 */
public class Logger {
	public static void error(String tag, String msg){
		Log.e(tag, msg);
	}

	public static void info(String tag, String msg){
		Log.i(tag, msg);
	}
}
