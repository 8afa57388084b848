/*
 * Fetches and opens the details of one ad wall entry. A single shared instance holds the current
 * context, entry and handler. initDetailInfo records the entry and handler and starts a
 * DetailFetcher thread. detailFromServer posts the ad id and parses the reply, and reports
 * failures to the handler as message 1. downloadAd hands the entry to the download manager, and
 * gotoDetail opens either a native screen or a web page.
 */
package com.calnovia.wall.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.net.HttpUtil;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.util.AdDetailParser;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.util.Util;
import com.calnovia.wall.sdk.widget.DetailInfo;
import com.calnovia.wall.sdk.widget.WallInfo;

import org.json.JSONObject;

public class DetailSDK {
	private Context context;
	private WallInfo wallInfo;
	Handler mHandler;
	public static DetailSDK instance = null;
	private Thread detailThread;
	DetailInfo info = new DetailInfo();

	private DetailSDK() {

	}

	/**
	 * Each call replaces the stored context, so the last caller's context is the one that
	 * downloadAd and gotoDetail's web branch use.
	 */
	public static DetailSDK getInstance(Context context) {
		if (null == instance) {
			instance = new DetailSDK();
		}
		instance.setContext(context);
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void downloadAd() {
		// State 2 is reset to 0 and its cache entry removed, so it falls through to the next check
		// and starts a download. States 0 and 3 download directly, and any other state does
		// nothing.
		if (wallInfo != null && wallInfo.state == 2) {
			wallInfo.state = 0;
			AdCache.entries.remove(String.valueOf(wallInfo.id));
		}
		if (wallInfo != null && (wallInfo.state == 0 || wallInfo.state == 3)) {
			DownloadManager.withHandler(mHandler).handleDownloadClick(context, wallInfo);
		}
	}

	// 在后台线程请求详情信息
	public void initDetailInfo(Context context, WallInfo wallInfo, Handler handler) {
		// Writes to the shared instance, which is this object only when it was obtained through
		// getInstance.
		instance.mHandler = handler;
		instance.wallInfo = wallInfo;
		detailThread = new Thread(new DetailFetcher(this, context, wallInfo));
		detailThread.start();
	}
	
	public void onDestroy() {
		if (null != detailThread && detailThread.isAlive()) {
			// An interrupt only sets the thread's flag or breaks an interruptible wait; the
			// running fetch is not forced to stop.
			detailThread.interrupt();
		}
	}

	final DetailInfo detailFromServer(Context context, int adId) {
		if (!DeviceUtil.isNetworkAvailable(context)) {
			// Message 1 signals every failure here: no network, a null response, or a parse
			// exception.
			mHandler.sendEmptyMessage(1);
			return null;
		}

		// Builds a body such as "sid=s1&uuid=u1&adId=42" from the saved preferences.
		StringBuilder sb = new StringBuilder();
		sb.append("sid=").append(DeviceUtil.getSid(context));
		sb.append("&uuid=").append(DeviceUtil.getUuid(context));
		sb.append("&adId=").append(adId);
		byte[] responseBytes = HttpUtil.request(context,
				"http://sdk.adwall.example/EScore_Service/visit/ad_detailsE.do", sb.toString());

		if (responseBytes == null) {
			mHandler.sendEmptyMessage(1);
			return null;
		}

		DetailInfo info = null;
		try {
			JSONObject jsonResult = Util.Bytes2Json(responseBytes);
			LogUtil.debug("[SDK]", "detailFromServer returnJson: " + jsonResult.toString());
			String status = jsonResult.getString("status");
			JSONObject returnData = jsonResult.getJSONObject("data");
			// A status other than "ok" returns null without sending any message.
			if (returnData != null && status.equalsIgnoreCase("ok")) {
				JSONObject adDetail = returnData.getJSONObject("adDetail");
				if (adDetail != null) {
					info = AdDetailParser.parse(adDetail);
				}
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(1);
			LogUtil.error("[ERR]", "detailFromServer: " + e);
		}
		return info;
	}

	public void gotoDetail(Context context, Class<?> clazz, WallInfo data) {
		// Type 0 opens the given activity with the entry as the "wallInfo" parcelable.
		if (data.ad_type == 0) {
			Intent intent = new Intent(context, clazz);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("wallInfo", data);
			intent.putExtras(mBundle);
			context.startActivity(intent);
		} else {
			// Other types pass the entry through WallState.current and start WebActivity with the
			// stored instance context rather than the argument.
			WallState.current = data;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			this.context.startActivity(intent);
		}
	}

	public DetailInfo getDetailInfo() {
		// Returns the field, not the value that detailFromServer returns.
		if (info != null)
			return info;
		return null;
	}
	
}
