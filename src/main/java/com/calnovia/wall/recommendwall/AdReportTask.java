/*
 * Sends one stats report with the comma-separated ad ids built by getAdList. It runs on its own
 * thread so the caller does not wait for it.
 */
package com.calnovia.wall.recommendwall;

import com.calnovia.wall.sdk.download.StatsReporter;

class AdReportTask implements Runnable {
	final RecommendAdListSDK owner;
	private final StringBuffer buffer;
	
	AdReportTask(RecommendAdListSDK owner, final StringBuffer buffer) {
		this.owner = owner;
		this.buffer = buffer;
	}
	
	public void run() {
		StatsReporter.report(owner.context, 6, 0, 
				1, 0, buffer.toString());
	}
};
