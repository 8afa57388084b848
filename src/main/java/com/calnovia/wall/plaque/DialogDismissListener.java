/*
 * Runs on each dismissal of the interstitial dialog. If a notifier was supplied, it reports that
 * the ad was closed, with ad type 5, code 1002 and score 0.
 */
package com.calnovia.wall.plaque;

import android.content.DialogInterface;

import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final UpdateScordNotifier notifier;

	DialogDismissListener(final ShowPlaqueTask showPlaqueTask, final UpdateScordNotifier notifier) {
		this.notifier = notifier;
	}

	public void onDismiss(DialogInterface dialog) {
		if (notifier != null) {
			notifier.updateScoreSuccess(5, 1002, 0, "插屏关闭!");
		}
	}
}
