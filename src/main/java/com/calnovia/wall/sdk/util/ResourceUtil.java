package com.calnovia.wall.sdk.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class ResourceUtil {

	/**
	 * 读取assets中的图片
	 */
	public static Drawable getDrawable(String name, Context context) {
		try {
			return streamToDrawable(context.getAssets().open(name));
		} catch (Exception e) {
			LogUtil.error("[ERR]", "getDrawable " + name + ": " + e);
			return null;
		}
	}

	public static Drawable streamToDrawable(InputStream in) {
		return in == null ? null : new BitmapDrawable(BitmapFactory.decodeStream(in));
	}
}
