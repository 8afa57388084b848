package com.solretix.android.offers.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** 空串或只有空白 */
	public static boolean isBlank(String s) {
		// trim drops only characters up to U+0020, so other Unicode spaces count as content.
		return s == null || s.trim().length() == 0;
	}
}
