/*
 * Callback that ScoreWallSDK.consumeScore passes to YjfSDK initialization when no uuid exists yet.
 * On success it starts the deferred consume of scoreCost on a new thread. On failure it ignores
 * the incoming arguments and reports type 2, code 400 to the caller's notifier.
 */
package com.calnovia.wall.scorewall;

import android.content.Context;

import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

class ConsumeScoreNotifier implements UpdateScordNotifier {
	final ScoreWallSDK scoreWall;
	private final UpdateScordNotifier notifier;
	private final Context context;
	private final int scoreCost;

	ConsumeScoreNotifier(ScoreWallSDK scoreWall,
			UpdateScordNotifier notifier, Context context, int scoreCost) {
		this.scoreWall = scoreWall;
		this.notifier = notifier;
		this.context = context;
		this.scoreCost = scoreCost;
	}

	public void updateScoreFailed(int type, int errorCode, String message) {
		if (notifier != null) {
			notifier.updateScoreFailed(2,
					400, "消耗失败!");
		}
	}

	public void updateScoreSuccess(int type, int statusCode, int scoreLeft,
			String message) {
		new Thread(new ScoreRequestRunnable(scoreWall, notifier, context,
				false, scoreCost)).start();

	}
}
