/*
 * Query counterpart of ConsumeScoreNotifier. After YjfSDK initialization succeeds, it starts a
 * score query thread with cost 0. On failure it gives the caller's notifier type 1, code 400,
 * dropping the original error details.
 */
package com.calnovia.wall.scorewall;

import android.content.Context;

import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

class QueryScoreNotifier implements UpdateScordNotifier {
	final ScoreWallSDK scoreWall;
	private final UpdateScordNotifier notifier;
	private final Context context;

	QueryScoreNotifier(ScoreWallSDK scoreWall,
			UpdateScordNotifier notifier, Context context) {
		this.scoreWall = scoreWall;
		this.notifier = notifier;
		this.context = context;
	}

	public void updateScoreFailed(int type, int errorCode, String message) {
		if (notifier != null) {
			notifier.updateScoreFailed(1,
					400, "查询失败!");
		}

	}

	public void updateScoreSuccess(int type, int statusCode, int scoreLeft,
			String message) {
		new Thread(new ScoreRequestRunnable(scoreWall, notifier, context,
				true, 0)).start();

	}
}
