/*
 * Main-thread handler that reports reward outcomes as toasts, reading the reward unit name from
 * secure storage on each message. Code 1 shows msg.obj as a text error. Code 2 reports that use
 * time was too short, filling in the offer's tracking URL value as seconds. Any other code grants
 * the offer's reward through AdManager, refreshes its installed state and marks it as rewarded in
 * the stored record.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RewardHandler extends Handler {
	final OfferAdapter adapter;

	RewardHandler(OfferAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		String unit = OffersHelper.getSecureString(adapter.context,
				"AdScore", "unit");
		switch (msg.what) {
		case 1:
			String error = msg.obj.toString();
			Toast.makeText(adapter.context, error, Toast.LENGTH_LONG).show();
			break;
		case 2:

			OfferItem failedOffer = (OfferItem) msg.obj;
			error = failedOffer.getOfferKey() + "使用时间不足%s秒,无法为您增加%s,请进入积分墙页面重新打开,继续使用获得积分";
			error = String.format(error, failedOffer.getTrackingUrl(), unit);

			Toast.makeText(adapter.context, error, Toast.LENGTH_LONG).show();
			break;
		default:
			// rewardDisplay must parse as an integer; it is both the amount sent to
			// requestScoreUpdate and the number shown in the toast.
			OfferItem item = (OfferItem) msg.obj;
			AdManager.requestScoreUpdate(adapter.context, Integer.parseInt(item.getRewardDisplay()),
				2, true, item, null, null);
			OffersActivity.refreshInstalled(adapter.context, item.getUniqueKey(), item.getVersionName());
			Toast.makeText(adapter.context,
					"恭喜您成功获取" + item.getRewardDisplay() + unit + "!",
					Toast.LENGTH_LONG).show();
			// marks already given.
			OfferDao.markAddScore(adapter.context, item.getUniqueKey());
		}
	}
}
