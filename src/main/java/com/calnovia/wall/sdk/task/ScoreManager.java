package com.calnovia.wall.sdk.task;

import android.content.Context;

import com.calnovia.wall.sdk.net.HttpUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.util.Util;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

import org.json.JSONObject;

/**
 * 积分查询(类型1)与消耗(类型2): 向服务器请求, 结果通知各自的UpdateScordNotifier
 */
public class ScoreManager {

	/**
	 * Query and consume keep separate notifiers; setting one leaves the other as it was.
	 */
	private static final ScoreManager instance = new ScoreManager();
	private UpdateScordNotifier queryNotifier;
	private UpdateScordNotifier consumeNotifier;

	public static ScoreManager getInstance() {
		return instance;
	}

	public void setQueryNotifier(UpdateScordNotifier queryNotifier) {
		this.queryNotifier = queryNotifier;
	}

	public void setConsumeNotifier(UpdateScordNotifier consumeNotifier) {
		this.consumeNotifier = consumeNotifier;
	}

	public void queryScore(Context context) {
		// No extra params: the body is only sid and uuid.
		request(context, "queryScoreE.do", "", 1, queryNotifier, "查询失败!");
	}

	/**
	 * @param score 消耗的积分数
	 */
	public void consumeScore(Context context, int score) {
		// E.g. score 5 appends &score=5.
		request(context, "consumeScoreE.do", "&score=" + score, 2, consumeNotifier, "消耗失败!");
	}

	private void request(Context context, String name, String params, int type, UpdateScordNotifier notifier,
			String message) {
		// Code 400 with the default message when offline, with no reply or an unreadable one.
		int code = 400;
		try {
			// Offline means no request is made and the failure is reported.
			byte[] bytes = DeviceUtil.isNetworkAvailable(context) ? HttpUtil.request(context,
					"http://sdk.adwall.example/EScore_Service/visit/" + name,
					"sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context) + params) : null;
			if (bytes != null) {
				JSONObject json = Util.Bytes2Json(bytes);
				JSONObject data = json.getJSONObject("data");
				message = data.optString("message", message);
				if (json.getString("status").equalsIgnoreCase("ok")) {
					if (notifier != null) {
						// 成功: 当前总积分, 本次变化
						notifier.updateScoreSuccess(type, data.getInt("totalScore"), data.optInt("score"), message);
					}
					return;
				}
				code = data.optInt("code", code);
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", name + ": " + e);
		}
		if (notifier != null) {
			notifier.updateScoreFailed(type, code, message);
		}
	}
}
