package com.solretix.android.offers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.solretix.android.offers.parameter.ShowEntranceListener;
import com.solretix.android.offers.parameter.SpendScoreListener;
import com.solretix.android.offers.util.MapJson;
import com.solretix.android.offers.util.StringUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 积分墙与服务器之间的约定：请求（设备信息加各自的字段，JSON 经 DES 加密）、应答里的积分、本地保存的积分与单位，
 * 以及把结果交给监听者的 Handler。
 */
public class AdManager {
	/** 本地加密存储的密钥 */
	static final String cipherKey = "sltxlocl";
	/** 与服务器往来（请求与应答）的 DES 密钥 */
	static final String decryptKey = "sltx2014";
	/** 测试接口应答的 DES 密钥 */
	static final String secondaryKey = "sltxtest";

	/** 消费积分与入口显示的结果，见 AdCallbackHandler */
	static Handler messageHandler = new AdCallbackHandler();
	static ShowEntranceListener showEntranceListener;
	static SpendScoreListener spendScoreListener;
	/** 签到结果 */
	static DataListener adCallback;

	static void setAdCallback(DataListener listener) {
		adCallback = listener;
	}

	/** 安装奖励到账时告诉 listener 所得积分（见 ScoreHandler） */
	public static void setAdScoreListener(AdScoreListener listener) {
		OfferListAdapter.setScoreListener(listener);
	}

	/** 向服务器查询积分并保存（action 1）；应答中的入口开关经 AdCallbackHandler 告诉 listener 显示或隐藏入口 */
	public static void queryScore(Context context, ShowEntranceListener listener) {
		showEntranceListener = listener;
		requestScoreUpdate(context, 0, 1, true, null, null, null);
	}

	/** 消费 score 积分（action 2，不针对某个广告）；结果经 AdCallbackHandler 告诉 listener */
	public static void spendScore(Context context, int score, SpendScoreListener listener) {
		spendScoreListener = listener;
		requestScoreUpdate(context, score, 2, false, new OfferItem(), listener, null);
	}

	/** 本地保存的积分 */
	public static int getPoints(Context context) {
		String score = OffersHelper.getSecureString(context, "AdScore", "score");
		return StringUtil.isEmpty(score) ? 0 : Integer.parseInt(score);
	}

	/** 积分单位（服务器给出，未给出时为“积分”） */
	public static String getScoreUnit(Context context) {
		String unit = OffersHelper.getSecureString(context, "AdScore", "unit");
		return StringUtil.isEmpty(unit) ? "积分" : unit;
	}

	/**
	 * 在后台向服务器更新积分：action 1 查询，2 增加（add）或消费，3 签到。结果见 SpendScoreThread。
	 */
	static void requestScoreUpdate(Context context, int score, int action, boolean add, OfferItem offer,
			SpendScoreListener listener, Handler handler) {
		new SpendScoreThread(action, context, add ? score : -score, offer, handler, listener).start();
	}

	/** 应答中的新积分 {"score":N}；错误应答或无法解析时为 -1。查询（action 1）的应答还带入口开关 entrance（1 显示，0 隐藏） */
	static int parseScore(String html, int action) {
		try {
			JSONObject answer = new JSONObject(html);
			if (action == 1 && answer.has("entrance") && showEntranceListener != null) {
				messageHandler.sendEmptyMessage(answer.getInt("entrance"));
			}
			return answer.has("error") ? -1 : answer.optInt("score", -1);
		} catch (Exception e) {
			return -1;
		}
	}

	/** 设备与开发者信息加上 fields，组成 JSON 后加密 */
	static String buildRequest(Context context, Map<String, String> fields) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("pid", OffersHelper.getPublisherId(context));
		map.put("uuid", OffersHelper.getUuid(context));
		map.put("imei", OffersHelper.getDeviceId(context));
		map.put("imsi", OffersHelper.getSubscriberId(context));
		map.put("lang", OffersHelper.getLocaleCode());
		map.put("screen", OffersHelper.getScreenSizeCode(context));
		map.put("net", OffersHelper.getNetworkType(context));
		map.put("proxy", OffersHelper.getProxyId(context));
		map.put("api", String.valueOf(OffersHelper.apiVersion));
		map.put("loc", LocationHelper2.getLocation(context));
		map.put("time", OffersHelper.getCurrentTimestamp());
		map.putAll(fields);
		return DesCipher.encrypt(MapJson.toJson(map), decryptKey);
	}

	private static Map<String, String> fields(String... keyValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** 查询（积分；广告列表的第 page 页） */
	static String buildInfoRequest(Context context, String page) {
		return buildRequest(context, fields("page", page));
	}

	/** 积分说明等只需设备信息的请求 */
	static String buildBalanceRequest(Context context) {
		return buildRequest(context, fields());
	}

	static String buildConsumeScoreRequest(Context context, int score, String adId) {
		return buildRequest(context, fields("score", String.valueOf(score), "id", adId));
	}

	/** 签到：第 number 次 */
	static String buildCheckInRequest(Context context, int score, String adId, int number) {
		return buildRequest(context, fields("score", String.valueOf(score), "id", adId, "num", String.valueOf(number)));
	}

	static String buildUpdateRequest(Context context, PackageInfo info) {
		return buildRequest(context, fields("pkg", info.packageName, "ver", info.versionName,
				"code", String.valueOf(info.versionCode)));
	}
}
