package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// 记录需要监听安装的应用：package_name -> 广播附带的参数(app_id, ad_id)
public class WatchInstallReceiver extends BroadcastReceiver {
	private AdsService service;

	public WatchInstallReceiver(AdsService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String packageName = bundle == null ? null : bundle.getString("package_name");
		if(packageName == null){
			Logger.error("XYZ.AdPublisher", "WatchInstall package_name missing.");
			return;
		}
		synchronized(service.watchedApps){
			// A second broadcast for the same package replaces the earlier extras, including an
			// installed flag not yet reported.
			service.watchedApps.put(packageName, bundle);
		}
	}
}
