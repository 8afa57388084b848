/*
 * Handles a tap on an offer's download button by reporting the click, then either opening the
 * offer dialog or starting an APK download. The download path runs its guards in order (network,
 * mounted storage, download already running, unsigned sign-in offers) and stops at the first that
 * fails, with a toast or dialog. A download starts only when every stored sign-in offer carries
 * today's timestamp; otherwise the user is sent to the sign-in button.
 */
package com.solretix.android.offers;

import android.view.View;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

class DownloadClickListener implements View.OnClickListener {
	final OfferAdapter adapter;
	final OfferItem offer;

	DownloadClickListener(OfferAdapter adapter, OfferItem offer) {
		this.adapter = adapter;
		this.offer = offer;
	}

	@Override
	public void onClick(View v) {

		StatsReporter.reportClick(adapter.context, offer.getDownloadUrl(), offer.getUniqueKey(), 1);// 点击
		// 下载
				
		if (offer.getCount() == 1) {
			offer.setRewardUnit(offer.getRewardUnit());
			DialogHolder.show(adapter.context,
					offer, null);
		} else {
			if (!OffersHelper.isNetworkConnected(adapter.context)) {
				Toast.makeText(adapter.context, "未检测到网络，请连接后重试", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (!OffersHelper.isStorageMounted()) {
				OffersHelper.showDialog(adapter.context, "提示", "请您插入SD卡后，再下载！", false);
				return;
			}

			// A download counts as in progress only when the key is registered as downloading and
			// its downloadSuccess entry is true.
			if (ApkDownloadTask.isDownloading(offer.getUniqueKey())
					&& ApkDownloadTask.downloadSuccess.get(offer.getUniqueKey())) {// 正在下载
				String apkStatus = String.format("[%s]", offer.getOfferKey());

				Toast.makeText(adapter.context, apkStatus + "正在下载中",
						Toast.LENGTH_LONG).show();
				return;
			} else {

				// 如果今天有没有签到的软件，不允许下载
				ArrayList<OfferItem> offers = OfferDao
						.getSignInList(adapter.context);

				// Each sign-in offer's timestamp must match both today's day of year and year, so
				// the same date a year earlier counts as not signed; an empty list leaves
				// allSigned true and lets the download start.
				Calendar currentDate = Calendar.getInstance();
				currentDate.setTimeInMillis(System.currentTimeMillis());
				int today = currentDate.get(Calendar.DAY_OF_YEAR);
				int year = currentDate.get(Calendar.YEAR);
				boolean allSigned = true;
				boolean hasOfferNotSign = false;
				for (int i = 0; i < offers.size(); i++) {
					// The loop's offer shadows the field only inside the loop; the download below
					// uses the clicked offer.
					OfferItem offer = offers.get(i);
					currentDate.setTimeInMillis(offer.getTimestamp());
					if (currentDate.get(Calendar.DAY_OF_YEAR) != today || currentDate.get(Calendar.YEAR) != year) {
						allSigned = false;
						hasOfferNotSign = true;
						break;
					}

				}

				if (allSigned || !hasOfferNotSign) {
					// 签到过
					ApkDownloadTask task = new ApkDownloadTask(
							adapter.context, offer.getUniqueKey(), offer
									.getRewardUnit(), offer.getOfferKey());
					task.setListener(adapter.downloadListener);
					task.execute(offer.getRewardUnit());

					// Falls back to a fixed install-then-open hint when the offer has no summary.
					String summary = offer.getSummary();
					if (StringUtil.isEmpty(summary)) {
						summary = "安装成功—>应用自动打开—>获取积分";
					}
					Toast.makeText(adapter.context, summary,
							Toast.LENGTH_LONG).show();

				} else {
					String apkStatus = "您今天还有可签到的软件没有签到，请签到后再进行下载";
					Toast.makeText(adapter.context, apkStatus,
							Toast.LENGTH_LONG).show();

					// Simulates a tap on the activity's static sign-in button, which must already
					// exist when this runs.
					OffersActivity.signinButton.performClick();
				}

			}

		}
	}
}
