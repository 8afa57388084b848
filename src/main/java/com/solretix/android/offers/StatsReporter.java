package com.solretix.android.offers;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计上报：展示的广告、点击、下载等动作。在后台发送，不等结果。
 */
class StatsReporter {

	/** 一批广告已展示 */
	static void reportOffers(Context context, java.util.List offers) {
		StringBuilder ids = new StringBuilder();
		for (Object offer : offers) {
			// Joined by commas without spaces, e.g. "12,15,20"; an empty list sends an empty id.
			ids.append(ids.length() > 0 ? "," : "").append(((OfferItem) offer).getUniqueKey());
		}
		// LinkedHashMap keeps the fields in the order they are put.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("act", "show");
		fields.put("id", ids.toString());
		send(context, fields);
	}

	/** 点击：type 1 为列表里的下载键，2 为打开详情 */
	static void reportClick(Context context, String code, String adId, int type) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("act", "click");
		fields.put("id", adId);
		fields.put("code", code);
		fields.put("type", String.valueOf(type));
		send(context, fields);
	}

	/** 动作（"d" 为下载完成）及其应用包名、广告类型 */
	static void report(Context context, String packageName, String adId, String action, int adType,
			String code, String remark) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("act", action);
		fields.put("id", adId);
		fields.put("pn", packageName);
		fields.put("adType", String.valueOf(adType));
		// A null code or remark is left out rather than sent empty.
		if (code != null) {
			fields.put("code", code);
		}
		if (remark != null) {
			fields.put("remark", remark);
		}
		send(context, fields);
	}

	private static void send(final Context context, final Map<String, String> fields) {
		// A new thread for each report; the answer is ignored and a failed send is not repeated.
		new Thread() {
			@Override
			public void run() {
				NetworkFetcher.fetchAdHtml(context, ServerConfig.baseUrl + "a/u/rep.action",
						AdManager.buildRequest(context, fields));
			}
		}.start();
	}
}
