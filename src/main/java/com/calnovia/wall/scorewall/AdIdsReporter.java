/*
 * Runnable that passes a comma-separated string of ad ids, built by ScoreAdListSDK.getAdList, to
 * StatsReporter with the singleton's current context.
 */
package com.calnovia.wall.scorewall;

import com.calnovia.wall.sdk.download.StatsReporter;

class AdIdsReporter implements Runnable {
	final ScoreAdListSDK scoreAdList;
	private final StringBuffer adIds;

	AdIdsReporter(ScoreAdListSDK scoreAdList, StringBuffer adIds) {
		this.scoreAdList = scoreAdList;
		this.adIds = adIds;
	}

	public void run() {

		StatsReporter.report(ScoreAdListSDK.instance.getContext(), 6, 0,
				0, 0, adIds.toString());

	}
}
