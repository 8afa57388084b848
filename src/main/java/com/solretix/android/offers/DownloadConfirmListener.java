package com.solretix.android.offers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final String appId;
	final Context context;
	final UpdatePromptHandler controller;
	final String downloadUrl;

	DownloadConfirmListener(UpdatePromptHandler updatePromptHandler, Context context, String appId, String downloadUrl) {
		this.controller = updatePromptHandler;
		this.context = context;
		this.appId = appId;
		this.downloadUrl = downloadUrl;
	}

	public void onClick(DialogInterface dialog, int which) {
		Context context = this.context;
		if (!OffersHelper.isNetworkConnected(context)) {
			Toast.makeText(context, "没有可用的网络，请连接后重试", Toast.LENGTH_LONG).show();
		} else if (Environment.getExternalStorageState().equals("mounted")) {
			ApkDownloadTask task = new ApkDownloadTask(context, "WinadupdateAppid", appId, downloadUrl);
			task.setListener(new NoOpDownloadListener(this));
			task.execute(new String[] { appId });

			Toast.makeText(context, "开始下载新版本", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}
	}
}
