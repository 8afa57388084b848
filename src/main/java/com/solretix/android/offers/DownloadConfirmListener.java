/*
 * Confirm handler that starts an update download. It toasts and stops when no network is connected
 * or external storage is not mounted; otherwise it builds an ApkDownloadTask for the stored url
 * and executes it.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final String apkUrl;
	final Context context;
	final UpdatePromptHandler controller;
	final String appName;

	DownloadConfirmListener(UpdatePromptHandler updatePromptHandler, Context context, String apkUrl, String appName) {
		this.controller = updatePromptHandler;
		this.context = context;
		this.apkUrl = apkUrl;
		this.appName = appName;
	}

	public void onClick(DialogInterface dialog, int which) {
		Context context = this.context;
		if (!OffersHelper.isNetworkConnected(context)) {
			Toast.makeText(context, "没有可用的网络，请连接后重试", Toast.LENGTH_LONG).show();
		} else if (Environment.getExternalStorageState().equals("mounted")) {
			// The fixed ad id makes repeated confirmations share one notification id through
			// ApkDownloadTask's static map.
			ApkDownloadTask task = new ApkDownloadTask(context, "WinadupdateAppid", apkUrl, appName);
			task.setListener(new NoOpDownloadListener(this));
			task.execute(new String[] { apkUrl });

			Toast.makeText(context, "开始下载新版本", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}
	}
}
