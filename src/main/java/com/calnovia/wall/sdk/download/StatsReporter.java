package com.calnovia.wall.sdk.download;

import android.content.Context;

import com.calnovia.wall.sdk.net.HttpUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;

/**
 * 统计上报: 0 暂停/下载结束, 4 点击, 5 开始下载, 6 展示, 7 访问详情
 */
public class StatsReporter {

	/**
	 * The response is ignored; the call blocks the caller for up to 20 s to connect plus 20 s to
	 * read.
	 */
	public static void report(Context context, int type, int adId, int pageType, int bannerTag, String adIds) {
		HttpUtil.request(context, "http://sdk.adwall.example/EScore_Service/visit/reportE.do",
				"sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context) + "&type=" + type
						+ "&adId=" + adId + "&page_type=" + pageType + "&bannerTag=" + bannerTag + "&adIds=" + adIds);
	}
}
