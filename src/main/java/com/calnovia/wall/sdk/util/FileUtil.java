package com.calnovia.wall.sdk.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	// 文件存在且不为空
	public static boolean checkFile(Context context, String path) {
		File file = new File(path);
		return file.isFile() && file.length() > 0;
	}
}
