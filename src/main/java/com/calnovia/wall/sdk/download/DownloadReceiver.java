package com.calnovia.wall.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnovia.wall.cache.AdCache;

/**
 * 应用安装完成后签到领取奖励; 点击或清除下载通知时暂停下载. 由DownloadQueue注册
 */
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
			// For a package: URI the scheme-specific part is the package name.
			DownloadManager.instance.signInByPackage(context, intent.getData().getSchemeSpecificPart());
		} else if ("com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL".equals(intent.getAction())
				|| "com.emar.escore.sdk.NOTIFY_CANCEL".equals(intent.getAction())) {
			// notify_downloading_id wins; with neither extra the id is 0.
			int id = intent.getIntExtra("notify_downloading_id", intent.getIntExtra("notify_clear_id", 0));
			// Ids without a cache entry are ignored.
			if (AdCache.entries.get(String.valueOf(id)) != null) {
				DownloadManager.pauseDownloadById(String.valueOf(id));
				DownloadManager.instance.refreshDownloadState(id);
			}
		}
	}
}
