package com.solretix.android.offers;

/**
 * 提醒：已安装的奖励应用需要再次打开的安排（table_alarm 的一行）
 */
class AlarmInfo {
	/** 应用包名 */
	String packageName;
	/** 需要打开的次数 */
	String showNum;
	/** 打开的时刻（点钟） */
	String showTime;
	/** 每次打开停留的秒数 */
	String waitTime;
	/** 上次打开的日期 */
	String nowDate;
	/** 已经打开的次数 */
	String alreadyShow;
}
