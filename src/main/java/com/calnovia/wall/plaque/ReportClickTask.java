/*
 * Sends a click statistic, event code 4, for the given ad with its id, page type and banner tag,
 * plus the id again as text. AdClickListener runs it on its own thread.
 */
package com.calnovia.wall.plaque;

import android.content.Context;

import com.calnovia.wall.sdk.download.StatsReporter;
import com.calnovia.wall.sdk.widget.WallInfo;

class ReportClickTask implements Runnable {
	final AdClickListener clickListener;
	private final Context context;
	private final WallInfo wallInfo;

	ReportClickTask(final AdClickListener clickListener, final Context context, final WallInfo wallInfo) {
		this.clickListener = clickListener;
		this.context = context;
		this.wallInfo = wallInfo;
	}

	public void run() {
		StatsReporter.report(context, 4, wallInfo.id, wallInfo.page_type, wallInfo.bannerTag, "" + wallInfo.id);
	}
}
