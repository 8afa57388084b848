package com.solretix.android.offers;

/**
 * 广告服务器地址
 */
class ServerConfig {
	/**
	 * Ends in "/" because paths such as "a/u/rep.action" are appended to it directly.
	 */
	static String baseUrl = "http://sdk.solretix.example/";
}
