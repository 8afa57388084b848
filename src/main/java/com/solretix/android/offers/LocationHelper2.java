/*
 * Returns the location string cached in secure storage under the location/locationdataNew key. It
 * returns an empty string on an emulator or when nothing is stored, and each call also refreshes
 * the static cachedLocation.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.util.StringUtil;

/**
 * 读取缓存的位置信息
 */

public class LocationHelper2 {
	static String cachedLocation;

	/**
	 * 返回缓存的位置字符串，模拟器上返回空串
	 * 
	 * @param ctx
	 *            上下文
	 * @return 位置字符串
	 */
	public static String getLocation(Context ctx) {
		String location = "";
		
		if (OffersHelper.isEmulator(ctx)) {
			location = "";
			cachedLocation = "";
		} else {
			cachedLocation = OffersHelper.getSecureString(ctx, "location",
					"locationdataNew");

			if (!StringUtil.isEmpty(cachedLocation)) {
				location = cachedLocation;
			}
		}

		return location;
	}
}
