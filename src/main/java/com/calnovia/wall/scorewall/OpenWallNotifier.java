/*
 * Callback that showScoreWall uses when initialization must run first. On success it opens
 * WallActivity on wallUrl with pageType 0, just as showScoreWall does directly. On failure it
 * reports to the ScoreWallSDK's own updateScordNotifier, not to a caller-supplied one.
 */
package com.calnovia.wall.scorewall;

import android.content.Intent;

import com.calnovia.wall.sdk.view.WallActivity;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

class OpenWallNotifier implements UpdateScordNotifier {
	final ScoreWallSDK scoreWall;
	private final String wallUrl;

	OpenWallNotifier(ScoreWallSDK scoreWall, String wallUrl) {
		this.scoreWall = scoreWall;
		this.wallUrl = wallUrl;
	}

	public void updateScoreFailed(int type, int errorCode, String message) {
		if (scoreWall.updateScordNotifier != null) {
			scoreWall.updateScordNotifier.updateScoreFailed(
					1, 400, "打开积分墙失败!");
		}
	}

	public void updateScoreSuccess(int type, int statusCode, int scoreLeft,
			String message) {

		Intent intent = new Intent(scoreWall.context, WallActivity.class);
		intent.putExtra("url", wallUrl);
		intent.putExtra("pageType", 0);
		scoreWall.context.startActivity(intent);
	}
}
