package com.calnovia.wall.sdk;

import android.net.Uri;

import com.calnovia.wall.sdk.widget.WallInfo;

/**
 * SDK运行期间共享的状态
 */
public class WallState {
	// 当前APN
	public static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

	// 从<meta-data>读取的应用信息
	public static String appId = "";
	/**
	 * AdCache.init uses these only when its own argument is an empty string.
	 */
	public static String appKey = "";
	public static String devId = "";
	public static String appChannel = "";
	public static String imsi = "";

	// 联运信息, 随下载发送
	public static String coopInfo = "";

	// WebActivity展示的广告
	public static WallInfo current = null;

	// 服务器下发的下载奖励上限
	public static int downloadLimit = 0;

	// banner加载中
	public static boolean loading = false;

	// 为1时列表页面不上报暂停
	public static int noReportFlag = 0;

	// 插屏列表的分页信息
	public static int pageCount = 0;
	public static int resultSize = 0;
}
