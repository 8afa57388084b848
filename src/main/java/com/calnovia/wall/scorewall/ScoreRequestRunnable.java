/*
 * Runs one score request against the ScoreManager singleton on the thread that executes it. When
 * isQuery is true it queries the score; otherwise it consumes scoreValue. Before each request it
 * registers the notifier in the matching slot, query or consume, so ScoreManager is handed this
 * runnable's notifier for that call.
 */
package com.calnovia.wall.scorewall;

import android.content.Context;

import com.calnovia.wall.sdk.task.ScoreManager;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

class ScoreRequestRunnable implements Runnable {
	final ScoreWallSDK scoreWall;
	private boolean isQuery = true;
	private int scoreValue = 0;
	private UpdateScordNotifier notifier;
	private Context context;
	
	/**
	 * @param isQuery
	 *            true: 查询积分
	 *            false: 消耗积分
	 *            
	 * @param scoreValue 消耗的积分数，查询时传0
	 */
	public ScoreRequestRunnable(ScoreWallSDK scoreWall,
			UpdateScordNotifier notifier, Context context, boolean isQuery, int scoreValue) {
		this.scoreWall = scoreWall;
		this.isQuery = isQuery;
		this.scoreValue = scoreValue;
		this.notifier = notifier;
		this.context = context;
	}

	public void run() {
		// The query branch ignores scoreValue, so callers pass 0 for it.
		if (isQuery) {
			ScoreManager.getInstance()
					.setQueryNotifier(notifier);
			ScoreManager.getInstance().queryScore(context);
		} else {
			ScoreManager.getInstance()
					.setConsumeNotifier(notifier);
			ScoreManager.getInstance().consumeScore(context, scoreValue);
		}
	}
}
