/*
 * Handles the install button by locating the downloaded APK through the last path segment of the
 * offer's reward-unit URL and asking the package manager to parse it. A parsable archive opens the
 * system installer through a VIEW intent with the APK MIME type, after a toast with the offer
 * summary or a default hint. An unparsable one is deleted, and the offer is reset to NOT_INSTALLED
 * in memory, in the list and in the stored record.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtil;

import java.io.File;

class InstallListener implements View.OnClickListener {
	final OfferAdapter adapter;
	final OfferItem offer;

	InstallListener(OfferAdapter adapter, OfferItem offer) {
		this.adapter = adapter;
		this.offer = offer;
	}

	@Override
	public void onClick(View v) {
		Intent in = new Intent("android.intent.action.VIEW");
		String url = offer.getRewardUnit();
		// For a URL ending in /a/game.apk the file name is game.apk; a URL without '/' keeps the
		// whole string because lastIndexOf gives -1.
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());

		File file = ApkDownloadTask.getDownloadFile(fileName);
		String type = "application/vnd.android.package-archive";
		in.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), type);
		PackageInfo info = adapter.context.getPackageManager()
				.getPackageArchiveInfo(file.getAbsolutePath(),
						PackageManager.GET_ACTIVITIES);
		if (info != null) {
			// The tracking URL field holds a stay time in seconds and must parse as an integer, or
			// this throws.
			int stayTime = Integer.parseInt(offer.getTrackingUrl());
			if (stayTime > 0){
				String.format("请安装并使用%s秒以获得%s,重复安装不会获得%s", offer.getTrackingUrl(), adapter.rewardLabel, adapter.rewardLabel);
			} else {
				String.format("请安装并使用以获得%s,重复安装不会获得%s", adapter.rewardLabel, adapter.rewardLabel);
			}
			String summary = offer.getSummary();
			if (StringUtil.isEmpty(summary)){
				summary = "安装成功—>应用自动打开—>获取积分";
			}
			Toast.makeText(adapter.context, summary,
					Toast.LENGTH_LONG).show();
			adapter.context.startActivity(in);
			
		} else {

			if (file.exists()) {
				file.delete();
			}
			offer.setInstallStatus("NOT_INSTALLED");
			adapter.notifyDataSetChanged();
			OfferDao.updateAdStatus(adapter.context, offer.getUniqueKey(), offer.getInstallStatus());
			Toast.makeText(adapter.context, offer.getOfferKey() + "安装失败,请您从新下载！", Toast.LENGTH_LONG)
			.show();
			
		}
	}
}
