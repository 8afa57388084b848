package com.calnovia.wall.sdk.download;

import android.content.Context;

import com.calnovia.wall.sdk.net.HttpUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.util.Util;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;
import com.calnovia.wall.sdk.widget.WallInfo;

import org.json.JSONObject;

/**
 * 安装完成后向服务器领取下载奖励, 结果通知UpdateScordNotifier
 */
public class DownloadController {

	/**
	 * Single controller; results are dropped while no notifier is set.
	 */
	private static final DownloadController instance = new DownloadController();
	private UpdateScordNotifier updateNotifier;

	public static DownloadController getInstance() {
		return instance;
	}

	public void setUpdateNotifier(UpdateScordNotifier updateNotifier) {
		this.updateNotifier = updateNotifier;
	}

	public void claimAward(Context context, WallInfo info) {
		// Reported when there is no response or the reply can't be read.
		String message = "领取奖励失败!";
		int code = 400;
		try {
			byte[] bytes = HttpUtil.request(context, "http://sdk.adwall.example/EScore_Service/visit/awardE.do",
					"sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context) + "&adId=" + info.id
							+ "&packageName=" + info.packageName + "&page_type=" + info.page_type);
			if (bytes != null) {
				JSONObject json = Util.Bytes2Json(bytes);
				JSONObject data = json.getJSONObject("data");
				message = data.optString("message", message);
				if (json.getString("status").equalsIgnoreCase("ok")) {
					if (updateNotifier != null) {
						// A missing totalScore or score throws and ends in the failure call with
						// the server message and code 400.
						updateNotifier.updateScoreSuccess(3, data.getInt("totalScore"), data.getInt("score"), message);
					}
					return;
				}
				code = data.optInt("code", code);
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "download award: " + e);
		}
		if (updateNotifier != null) {
			updateNotifier.updateScoreFailed(3, code, message);
		}
	}
}
