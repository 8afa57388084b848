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
	 * @param tmpQuery
	 *            true: 查询积分
	 *            false: 消耗积分
	 *            
	 * @param tmpValue 消耗的积分数，查询时传0
	 */
	public ScoreRequestRunnable(ScoreWallSDK tmp,
			UpdateScordNotifier notifier2, Context tperContext, boolean tmpQuery, int tmpValue) {
		this.scoreWall = tmp;
		isQuery = tmpQuery;
		scoreValue = tmpValue;
		notifier = notifier2;
		context = tperContext;
	}

	public void run() {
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
