package com.calnovia.wall.sdk.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * banner切换动画: 第i个进入动画与第i个退出动画成对使用
 */
public class AnimationLoader {
	private final List<Animation> inAnimations = new ArrayList<Animation>();
	private final List<Animation> outAnimations = new ArrayList<Animation>();

	public AnimationLoader(Context context) {
		// 淡入淡出
		inAnimations.add(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		outAnimations.add(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
		// 从左滑入, 向右滑出
		inAnimations.add(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
		outAnimations.add(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
		// 从下推入, 向上推出
		inAnimations.add(push(1, 0));
		outAnimations.add(push(0, -1));
	}

	private static Animation push(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	public List<Animation> getInAnimations() {
		return inAnimations;
	}

	public List<Animation> getOutAnimations() {
		return outAnimations;
	}
}
