/*
 * Handles an AdSession's messages by msg.what. 0 stores the offer and requests a score update, 1
 * toasts text, 2 toasts a usage-time shortfall, 3 reports an added score, 11 refreshes installed
 * state and 5 dismisses the shared dialog. Other codes are ignored.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtil;

class ScoreHandler extends Handler {

	final AdSession host;

	ScoreHandler(AdSession session) {
		this.host = session;
	}

	@Override
	public void handleMessage(Message msg) {
		String currencyName = OffersHelper.getSecureString(AdSession.context,
				"AdScore", "unit");
		switch (msg.what) {
		case 0:
			host.offer = (OfferItem) msg.obj;
			// A count other than 1 also starts BootStartTask and saves an alarm. The reward
			// display must parse as an int, or parseInt throws.
			if (host.offer.getCount() != 1) {
				BootStartTask task = new BootStartTask(AdSession.context);
				task.start();
	           OfferDao.saveAlarm(AdSession.context, host.offer);
			}
			AdManager.requestScoreUpdate(AdSession.context,
					Integer.parseInt(host.offer.getRewardDisplay()),
					2, true, host.offer, null,
					host.handler);
			break;
		case 1:
			Toast.makeText(AdSession.context, msg.obj.toString(),
					Toast.LENGTH_LONG).show();
			break;

		case 2: {
			OfferItem failedOffer = (OfferItem) msg.obj;
			// The failed offer's key leads the text; its tracking url fills the seconds slot and
			// the currency unit fills the other two.
			String text = String
					.format(failedOffer.getOfferKey() + "使用时间不足%s秒,无法为您增加%s,请进入积分墙页面重新打开,继续使用获得%s",
							failedOffer.getTrackingUrl(), currencyName,
							currencyName);
			Toast.makeText(AdSession.context, text, Toast.LENGTH_LONG).show();
			break;
		}
		case 3:
			if (host.offer != null) {
				if (OfferListAdapter.scoreListener != null) {
					OfferListAdapter.scoreListener.addScoreSucceed(Integer
							.parseInt(host.offer.getRewardDisplay()));
				}
				if (host.offer.getCount() != 1) {
					OffersActivity.refreshInstalled(AdSession.context,
							host.offer.getUniqueKey(),
							host.offer.getVersionName());
					OfferDao.markAddScore(AdSession.context,
							host.offer.getUniqueKey());
				}
				String[] text = new String[2];
				String packageName = host.offer.getPackageName();
				// A package name containing '#' supplies the text before and after the reward, so
				// "A#B" with reward 10 gives "A10" plus the unit, "!" and "B". A third part is
				// ignored.
				if (StringUtil.isNotEmpty(packageName)
						&& packageName.indexOf("#") != -1) {
					text = packageName.split("#", -1);
				} else {
					text[0] = "恭喜您成功获取";
					text[1] = "";
				}
				String toastText = text[0] + host.offer.getRewardDisplay()
						+ currencyName + "!" + text[1];
				Toast.makeText(AdSession.context, toastText, Toast.LENGTH_LONG)
						.show();
			}
			break;
		// host.offer must already be set here, since it is read without a check.
		case 11:
			OffersActivity.refreshInstalled(AdSession.context,
					host.offer.getUniqueKey(), host.offer.getVersionName());
			OfferDao.markAddScore(AdSession.context, host.offer.getUniqueKey());
			break;
		case 5:
			DialogHolder.dialog.dismiss();
			break;
		}
	}

}
