/*
 * Shows the update prompt for a message that carries a Context in obj and the versionName,
 * oldVersion and appUrl strings in its data. The text names both versions unless versionName is
 * empty. The update button hands the URL and the app's label to a DownloadConfirmListener, and the
 * cancel button only closes the dialog.
 */
package com.solretix.android.offers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 提示更新对话框
 */
final class UpdatePromptHandler extends Handler {
	@Override
	public void handleMessage(Message message) {

		// The context from obj must be able to host an AlertDialog, such as an Activity.
		Context context = (Context) message.obj;
		Bundle bundle = message.getData();
		String versionName = bundle.getString("versionName");
		String oldVersion = bundle.getString("oldVersion");
		String url = bundle.getString("appUrl");
		
		// The host app's label is read only to be passed on to DownloadConfirmListener.
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		StringBuilder strBuilder = new StringBuilder();

		// versionName must be present in the bundle; an empty string selects the shorter message
		// without version numbers.
		if(versionName.equals("")){
			strBuilder.append("检测到有新版本发布，是否更新？");
		}else{
			strBuilder.append("检测到有新版本");
			strBuilder.append(versionName);
			strBuilder.append("发布，当前版本");
			strBuilder.append(oldVersion);
			strBuilder.append(",是否更新？");
		}
		builder.setTitle("更新提示").setMessage(strBuilder.toString()).setPositiveButton(
		"更新", new DownloadConfirmListener(this, context, url, title))
		.setNegativeButton("取消", null).create();
		builder.show();
	}
}
