/*
 * Sends a show statistic, event code 6, for the ad in PlaqueModel.wallInfo. It reads the static
 * field when it runs, so it reports whichever ad is stored at that moment.
 */
package com.calnovia.wall.plaque;

import android.content.Context;

import com.calnovia.wall.sdk.download.StatsReporter;

class ReportShowTask implements Runnable {
	private final Context context;

	ReportShowTask(final Context context) {
		this.context = context;
	}

	public void run() {
		StatsReporter.report(context, 6, PlaqueModel.wallInfo.id, PlaqueModel.wallInfo.page_type, PlaqueModel.wallInfo.bannerTag, "" + PlaqueModel.wallInfo.id);
	}
}
