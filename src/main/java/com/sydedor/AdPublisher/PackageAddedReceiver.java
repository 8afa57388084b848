package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// 被监听的应用安装完成后，标记为待反馈，由AdsWorkerThread上报
public class PackageAddedReceiver extends BroadcastReceiver {
	private AdsService service;

	public PackageAddedReceiver(AdsService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getData() == null){
			return;
		}
		// The data is a package: URI, so its scheme-specific part is the package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		synchronized(service.watchedApps){
			Bundle bundle = service.watchedApps.get(packageName);
			if(bundle != null){
				bundle.putBoolean("installed", true);
				// Wakes the worker before its 5-second wait ends; packages that are not watched
				// are ignored.
				service.watchedApps.notifyAll();
			}
		}
	}
}
