/*
 * Sends the pause report for one AdCacheEntry off the calling thread, reading the ad's fields when
 * it runs.
 */
package com.calnovia.wall.sdk.download;

//在后台线程中上报暂停
class ReportTask implements Runnable {

	final AdCacheEntry thread;

	ReportTask(AdCacheEntry thread) {
		this.thread = thread;
	}

	public void run() {
		StatsReporter.report(thread.context, 0, thread.info.id.intValue(), thread.info.page_type, thread.info.bannerTag, thread.info.id+"");
	}
}
