/*
 * Picks a carrier proxy for non-Wi-Fi connections from the active network's extra info. It returns
 * the URL rewritten to go through that proxy, plus the original host.
 */
package com.solretix.android.offers.webView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ProxyHelper {

	public static String[] getProxyForNetwork(Context context, String url) {
		
		String[] config = null;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
			// Returns null for Wi-Fi, for an unlisted extra-info value, or on any exception, such
			// as when there is no active network.
			if (!"wifi".equals(netInfo.getTypeName().toLowerCase())) {
				String extras = netInfo.getExtraInfo().toLowerCase();
				if ("cmwap".equalsIgnoreCase(extras)
						|| "uniwap".equalsIgnoreCase(extras)) {
					config = buildProxyUrl(url, "10.0.0.172:80");
				} else if ("ctwap".equalsIgnoreCase(extras)) {
					config = buildProxyUrl(url, "10.0.0.200:80");
				}
			}
		} catch (Exception e) {
		}
		return config;
	}

	public static String[] buildProxyUrl(String url, String proxyUrl) {
		String[] config = null;
		int first = url.indexOf("//") + 2;
		int last = url.indexOf('/', first);
		if (last != -1) {
			config = new String[2];
			config[0] = url.substring(0, first) + proxyUrl + url.substring(last);
			config[1] = url.substring(first, last);
			Log.d("push", first + last + url + proxyUrl + config[0] + config[1]);
		}
		return config;
	}
	
}
