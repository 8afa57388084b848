/*
 * Callback handed to YjfSDK when the wall opens with animations. On success it starts WallActivity
 * with the stored URL and page type 1, then applies the stored transition. On failure it passes a
 * fixed error to the owner's notifier.
 */
package com.calnovia.wall.recommendwall;

import android.app.Activity;
import android.content.Intent;

import com.calnovia.wall.sdk.view.WallActivity;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

class WallOpenAnimCallback implements UpdateScordNotifier {
	final RecommendWallSDK owner;
	
	private final String url;
	
	private final int enterAnim;
	
	private final int exitAnim;
	
	WallOpenAnimCallback(RecommendWallSDK owner,String url,int enterAnim,int exitAnim) {
		this.owner = owner;
		this.url = url;
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}
	
	public void updateScoreFailed(int method, int errCode, String errDesc) {
		if (owner.updateScordNotifier != null) {
			// The incoming arguments are dropped; the owner's notifier always gets 1, 400 and a
			// fixed text.
			owner.updateScordNotifier.updateScoreFailed(1, 400, "打开推荐墙墙失败!");
		}
	}
	
	public void updateScoreSuccess(int method, int totalScore, int increaseScore, String award_desc) {
		Intent i = new Intent(owner.context, WallActivity.class);
		i.putExtra("url",url);
		i.putExtra("pageType",1);
		// owner.context is read when the callback runs and must be an Activity for the transition.
		owner.context.startActivity(i);
		((Activity) owner.context).overridePendingTransition(enterAnim,exitAnim);// 设置完成进入列表页面的时候的动画
	}
}
