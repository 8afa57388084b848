package com.solretix.android.offers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析服务器应答（解密后的 JSON）。错误应答为 {"error":码,"msg":说明}。
 */
class ResponseParser {

	/** 应答中 key 的值（记录的 label 为 key）；没有时为 null */
	static StoredRecord parse(String text, String key) {
		try {
			JSONObject answer = new JSONObject(text);
			if (!answer.has(key)) {
				return null;
			}
			StoredRecord record = new StoredRecord();
			record.setLabel(key);
			// On Android getString turns a number or boolean into text, so an error code 5 reads
			// as "5".
			record.setValue(answer.getString(key));
			return record;
		} catch (Exception e) {
			// Text that is not a JSON object counts as a missing key, not as an error.
			return null;
		}
	}

	/** 错误码与说明；不是错误应答时为 null */
	static String[] parseError(String text) {
		StoredRecord code = parse(text, "error");
		if (code == null) {
			return null;
		}
		StoredRecord msg = parse(text, "msg");
		// A missing msg becomes empty text; an answer without "error" is never treated as an
		// error.
		return new String[] { code.getValue(), msg == null ? "" : msg.getValue() };
	}

	/** 新版本的版本名与下载地址；没有时为 null */
	static String[] parseUpdate(String text) {
		StoredRecord version = parse(text, "version");
		StoredRecord url = parse(text, "url");
		return version == null || url == null ? null : new String[] { version.getValue(), url.getValue() };
	}

	/** 一页广告 {"list":[...]}，字段名与 OfferDao 的列名相同 */
	static ArrayList parseOffers(String text) {
		ArrayList offers = new ArrayList();
		try {
			// A missing "list", or any item without "id", makes the whole page null instead of a
			// shorter list.
			JSONArray list = new JSONObject(text).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				OfferItem item = new OfferItem();
				item.setUniqueKey(o.getString("id"));
				item.setOfferKey(o.optString("styleTitle"));
				item.setDownloadPath(o.optString("styleText"));
				item.setActionLabel(o.optString("detail"));
				item.setRewardText(o.optString("stylePicUrl"));
				item.setRewardUnit(o.optString("clickeffectContent"));
				item.setSummary(o.optString("desc"));
				item.setRewardDisplay(o.optString("scores"));
				item.setDownloadUrl(o.optString("randomCode"));
				item.setVersionName(o.optString("pn"));
				// Only this field has a default, "0"; other missing strings become empty and
				// missing ints 0.
				item.setTrackingUrl(o.optString("score_prolong", "0"));
				item.setIconUrl(o.optString("showNum"));
				item.setBannerUrl(o.optString("showTime"));
				item.setShortDesc(o.optString("waitTime"));
				item.setTipText(o.optString("signinscore"));
				item.setPosition(o.optInt("signinnum"));
				item.setName(o.optString("prompt"));
				item.setPackageName(o.optString("toast"));
				item.setCount(o.optInt("count"));
				// The answer carries no status, so every parsed offer starts as not installed.
				item.setInstallStatus("NOT_INSTALLED");
				offers.add(item);
			}
		} catch (Exception e) {
			return null;
		}
		return offers;
	}
}
