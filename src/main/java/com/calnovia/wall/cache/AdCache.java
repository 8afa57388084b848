package com.calnovia.wall.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.download.AdCacheEntry;
import com.calnovia.wall.sdk.net.HttpUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.util.Util;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 广告缓存: 广告Id -> 下载缓存对象; 以及SDK初始化
 */
public class AdCache {

	/**
	 * Keyed by the ad id as a decimal string, e.g. id 42 under "42"; download threads and the
	 * receiver read it, hence Hashtable.
	 */
	public static final Hashtable<String, AdCacheEntry> entries = new Hashtable<String, AdCacheEntry>();

	/**
	 * 初始化: 读取meta-data, 在后台线程向服务器注册设备, 保存uuid、sid及服务器开关, 结果通知notifier
	 */
	public static void init(final String appId, final String appKey, final String channel, String releaseKey,
			final Context context, final UpdateScordNotifier notifier) {
		// Runs on the calling thread before the registering thread starts.
		DeviceUtil.saveDeviceInfo(context);
		new Thread(new Runnable() {
			public void run() {
				// An empty argument falls back to the WallState value; a null one throws inside
				// the thread.
				register(context, appId.equals("") ? WallState.appId : appId,
						appKey.equals("") ? WallState.appKey : appKey,
						channel.equals("") ? WallState.appChannel : channel, notifier);
			}
		}).start();
	}

	static void register(Context context, String appId, String appKey, String channel, UpdateScordNotifier notifier) {
		// Reported when there is no network, no response or an unreadable reply.
		String message = "初始化失败!";
		int code = 400;
		try {
			if (DeviceUtil.isNetworkAvailable(context)) {
				byte[] bytes = HttpUtil.request(context, "http://sdk.adwall.example/EScore_Service/visit/initE.do",
						"appId=" + appId + "&appKey=" + appKey + "&devId=" + WallState.devId + "&channel=" + channel
								+ "&" + DeviceUtil.buildDeviceParams(context));
				if (bytes != null) {
					JSONObject json = Util.Bytes2Json(bytes);
					JSONObject data = json.getJSONObject("data");
					// The server's message replaces the default on failure too.
					message = data.optString("message", message);
					if (json.getString("status").equalsIgnoreCase("ok")) {
						SharedPreferences.Editor editor = context.getSharedPreferences(
								"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE).edit();
						// Only keys present in the reply are written; absent ones keep their
						// stored values.
						String[] keys = { "uuid", "sid", "scoreShow", "scoreUrl", "recoShow", "recoUrl", "plaqueShow" };
						for (String key : keys) {
							if (data.has(key)) {
								editor.putString(key, data.getString(key));
							}
						}
						editor.commit();
						// Keeps its current value when the reply has no downloadLimit.
						WallState.downloadLimit = data.optInt("downloadLimit", WallState.downloadLimit);
						if (notifier != null) {
							// Type 0 is init; totals and change are always 0 here.
							notifier.updateScoreSuccess(0, 0, 0, message);
						}
						return;
					}
					code = data.optInt("code", code);
				}
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "init: " + e);
		}
		if (notifier != null) {
			notifier.updateScoreFailed(0, code, message);
		}
	}

	/**
	 * 释放缓存
	 */
	public static void release() {
		// Only empties the map; nothing else is released.
		entries.clear();
	}
}
