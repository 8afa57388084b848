package com.solretix.android.offers;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 体验类广告（count 为 1）不下载应用，而是在网页对话框里打开它的页面；按钮的文字按广告类型。
 * 页面经 winadsdk 把体验的结果交给积分墙 AdSession 的 ScoreHandler（0 请求奖励，11 标记已奖励，5 关闭对话框）。
 */
class DialogHolder {
	static Dialog dialog;

	static void updateButtonText(int count, TextView button) {
		button.setText(count == 1 ? "体验" : "下载");
	}

	/** 打开广告页（地址在 rewardUnit），title 为空时用广告名 */
	static void show(Context context, OfferItem offer, String title) {
		dialog = new OfferWebDialog(context, offer.getRewardUnit(), title == null ? offer.getOfferKey() : title,
				offer, ((OffersActivity) context).installReceiver.handler);
		dialog.show();
	}
}
