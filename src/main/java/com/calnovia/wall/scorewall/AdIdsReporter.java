package com.calnovia.wall.scorewall;

import com.calnovia.wall.sdk.task.AdStatReporter;

class AdIdsReporter implements Runnable {
	final ScoreAdListSDK scoreAdList;
	private final StringBuffer adIds;

	AdIdsReporter(ScoreAdListSDK scoreAdList, StringBuffer adIds) {
		this.scoreAdList = scoreAdList;
		this.adIds = adIds;
	}

	public void run() {

		AdStatReporter.report(ScoreAdListSDK.instance.getContext(), 6, 0,
				0, 0, adIds.toString());

	}
}
