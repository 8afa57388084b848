package com.calnovia.wall.sdk.widget;

/**
 * 提示文字
 */
public class WallMessages {
	public static final String DETAIL_LOAD_FAILED = "详情加载失败, 请稍后再试!";
	public static final String downloadStartedMsg = " 开始下载...";
	public static final String downloadingMsg = "正在下载中, 请稍候...";
	public static final String noSpaceMsg = "存储空间不足, 无法下载!";
	public static final String progressPrefix = "已下载(KB): ";
	public static final String defaultMessage = "获取数据失败, 请稍后再试!";
}
