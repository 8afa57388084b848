/*
 * Handles two broadcasts. On boot completion it starts a BootStartTask. On the redownload action
 * it restarts an APK download for the ad named in the extras, but only when the network is up and
 * the extras name this app's own package. The receiver registers itself as the download listener.
 * When a download completes, it writes a record file, reports a "d" event, marks the matching
 * offer and its database row DOWNLOADED, and refreshes the offer list. The context is kept
 * statically because the completion callback receives none.
 */
package com.solretix.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;
import com.solretix.android.offers.parameter.AdType;
import com.solretix.android.offers.util.StringUtil;

//系统启动广播
public class AutoOpenReceiver extends BroadcastReceiver implements ApkDownloadListener {

	public static final String ACTION = "android.intent.action.BOOT_COMPLETED";

	private static Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals(ACTION)) {
			new BootStartTask(context).start();
		}

		// Set before any download starts, since downLoadCompleted relies on this field for every
		// call it makes.
		mContext = context;

		if (action.equals("android.intent.action.offers.REDOWNLOAD")) {

			if (!OffersHelper.isNetworkConnected(context)) {// 判断网络

				Toast.makeText(context, "未检测到网络，请连接后重试", Toast.LENGTH_LONG).show();

			} else {

				Bundle extras = intent.getExtras();
				String pkName = extras.getString("pkName");
				// A null pkName or another app's package name is ignored, so no download starts.
				if (pkName != null && context.getPackageName().equals(pkName)) {
					String adId = extras.getString("Ad_id");
					String url = extras.getString("url");
					String appname = extras.getString("appName");
					// A new task starts unless a download for adId is running and downloadSuccess
					// also marks it true.
					if (!ApkDownloadTask.isDownloading(adId) || !ApkDownloadTask.downloadSuccess.get(adId)) {
						ApkDownloadTask task = new ApkDownloadTask(context, adId, url, appname);
						task.setListener(this);
						task.execute(url);
					}
				}
			}

		}

	}

	@Override
	public void downLoadCompleted(String packageName, StoredRecord record) {

		// Writes four lines into a file named by the record label: publisher id, offer ad type
		// value, a fixed string and a timestamp token.
		OffersHelper.writeSystemFile(record.getLabel(), OffersHelper.getPublisherId(mContext) + "\n" + AdType.OFFER.getValue()
				+ "\n7.14.02.12\n" + OffersHelper.buildTimestampToken(mContext), false);

		StatsReporter.report(mContext, packageName, record.getLabel(), "d", AdType.OFFER.getValue(), null, null);// 发送消息
		int size = OffersActivity.offers.size();
		/**
		 * 下载完成后，刷新本地缓冲中该游戏的status图标。
		 */
		for (int i = 0; i < size; i++) {
			OfferItem offerItem = OffersActivity.offers.get(i);
			// Only the first cached offer whose unique key equals the label is updated and
			// toasted. The database update below runs even when no offer matches.
			if (record.getLabel().equals(offerItem.getUniqueKey())) {
				offerItem.setInstallStatus("DOWNLOADED");

				String key = record.getKey();
				// An empty key falls back to the default install-and-open hint.
				if (StringUtil.isEmpty(key)) {
					key = "安装成功—>应用自动打开—>获取积分";
				}
				Toast.makeText(mContext, key, Toast.LENGTH_LONG).show();
				break;
			}
		}
		OfferDao.updateAdStatus(mContext, record.getLabel(), "DOWNLOADED");

		// 通知OffersActivity刷新本地文件中文件更改后的结果
		if (OffersActivity.offerAdapter != null) {
			OffersActivity.offerAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void downLoadFalse() {

	}

}
