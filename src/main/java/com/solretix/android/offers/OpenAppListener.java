/*
 * Launches the installed app for an offer and starts watching its use through AdSession with the
 * adapter's reward handler. When launching is not possible the offer's status is corrected, shown
 * and saved. The status becomes DOWNLOADED if the APK file is still on disk and NOT_INSTALLED
 * otherwise, with a matching toast.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class OpenAppListener implements View.OnClickListener {
	final OfferAdapter adapter;
	final OfferItem offer;

	OpenAppListener(OfferAdapter adapter, OfferItem offer) {
		this.adapter = adapter;
		this.offer = offer;
	}

	@Override
	public void onClick(View v) {
		// 打开
		PackageManager mPackageManager = adapter.context.getPackageManager();
		Intent intent = mPackageManager.getLaunchIntentForPackage(offer.getVersionName());
		if (intent != null) {
			try {
				adapter.context.startActivity(intent);
				// watchUse runs only after startActivity returns normally, so a failed launch is
				// never tracked.
				AdSession.watchUse(adapter.context, offer, adapter.rewardHandler);
			} catch (Exception ex) {
				// A launch that throws is handled like a missing app, so the user is asked to
				// download and install again.
				offer.setInstallStatus("NOT_INSTALLED");
				adapter.notifyDataSetChanged();
				OfferDao.updateAdStatus(adapter.context, offer.getUniqueKey(), offer.getInstallStatus());
				Toast.makeText(adapter.context,
						offer.getOfferKey() + "打开失败,请您从新下载并安装！",
						Toast.LENGTH_LONG).show();
			}
		} else {
			// No launch intent means the package is not installed; the APK path comes from the
			// reward-unit URL's last segment, the same way InstallListener finds it.
			String url = offer.getRewardUnit();
			String fileName = url.substring(url.lastIndexOf('/') + 1, url
					.length());
			File file = ApkDownloadTask.getDownloadFile(fileName);
			if (file.exists()) {
				offer.setInstallStatus("DOWNLOADED");
				adapter.notifyDataSetChanged();
				OfferDao.updateAdStatus(adapter.context, offer.getUniqueKey(), offer.getInstallStatus());
				Toast.makeText(adapter.context, offer.getOfferKey() + "打开失败,请您从新安装！",
						Toast.LENGTH_LONG).show();
			} else {
				offer.setInstallStatus("NOT_INSTALLED");
				adapter.notifyDataSetChanged();
				OfferDao.updateAdStatus(adapter.context, offer.getUniqueKey(),  offer.getInstallStatus());
				Toast.makeText(adapter.context, offer.getOfferKey() + "打开失败,请您从新下载并安装！",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
