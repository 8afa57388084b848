package com.calnovia.wall.sdk.net;

import android.content.Context;

import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.util.StreamUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以POST表单请求服务器
 */
public class HttpUtil {

	/**
	 * @return 响应内容, 失败时为null
	 */
	public static byte[] request(Context context, String url, String params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Output must be enabled before getOutputStream is called.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// Params are sent as given; callers build the form string.
			out.write(params.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null, the same as a network error.
			byte[] body = conn.getResponseCode() == 200 ? StreamUtil.readBytes(conn.getInputStream()) : null;
			conn.disconnect();
			return body;
		} catch (Exception e) {
			LogUtil.error("[ERR]", "request " + url + ": " + e);
			return null;
		}
	}
}
