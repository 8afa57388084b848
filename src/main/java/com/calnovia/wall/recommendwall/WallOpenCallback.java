/*
 * Callback handed to YjfSDK by showRecommendWall. On success it starts WallActivity with the
 * stored URL and page type 1. On failure it passes a fixed error to the owner's notifier.
 */
package com.calnovia.wall.recommendwall;

import android.content.Intent;

import com.calnovia.wall.sdk.view.WallActivity;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

class WallOpenCallback implements UpdateScordNotifier {
	final RecommendWallSDK owner;
	
	private final String url;
	
	WallOpenCallback(RecommendWallSDK owner,String url) {
		this.owner = owner;
		this.url = url;
	}
	
	public void updateScoreFailed(int method, int errCode, String errDesc) {
		if (owner.updateScordNotifier != null) {
			// The incoming method, code and description are dropped, and 1, 400 and a fixed text
			// are sent instead.
			owner.updateScordNotifier.updateScoreFailed(1, 400, "打开推荐墙墙失败!");
		}
	}
	
	public void updateScoreSuccess(int method, int totalScore, int increaseScore, String award_desc) {
		Intent i = new Intent(owner.context, WallActivity.class);
		i.putExtra("url",url);
		i.putExtra("pageType",1);
		owner.context.startActivity(i);
	}
}
