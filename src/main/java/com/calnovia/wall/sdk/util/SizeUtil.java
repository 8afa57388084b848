package com.calnovia.wall.sdk.util;

public class SizeUtil {

	// 字节数换算为KB
	public static long toSize(long bytes) {
		return bytes / 1024;
	}
}
