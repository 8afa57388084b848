/*
 * A bound service that starts a worker thread and registers two receivers when it is created: one
 * for a custom watch-install action and one for package installs. It unregisters both when it is
 * destroyed. handleServerResponse turns a successful XML server reply into the reward broadcast
 * that ActivityAdsAppReceiver consumes. The worker and both receivers are given this service at
 * construction.
 */
package com.sydedor.AdPublisher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class AdsService extends Service {
	Context context;
	/**
	 * onBind returns this one binder instance for every bind.
	 */
	private AdsServiceBinder binder = new AdsServiceBinder(this);
	
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private Thread worker = new AdsWorkerThread(this);
	
	Map<String, Bundle> watchedApps = new HashMap<String, Bundle>();
	/**
	 * Returns true only when the reply parses and Success is exactly "true", which is
	 * case-sensitive. An unparsable reply returns false without logging, and the other failures
	 * log before returning false.
	 */
	final boolean handleServerResponse(String rspXml){
		Document doc = XmlUtils.parseXml(rspXml);
		if(doc != null){
			String success = XmlUtils.getNodeText(doc.getElementsByTagName("Success"));
			if(success != null){
				if(success.equals("true")){
					//解析返回参数
					String currencyName = XmlUtils.getNodeText(doc.getElementsByTagName("CurrencyName"));
					String receiveAmount = XmlUtils.getNodeText(doc.getElementsByTagName("ReceiveAmount"));
					String totalAmount = XmlUtils.getNodeText(doc.getElementsByTagName("TotalAmount"));
					String serverOrderId = XmlUtils.getNodeText(doc.getElementsByTagName("ServerOrderID"));
					String appId = XmlUtils.getNodeText(doc.getElementsByTagName("AppID"));
					//发送广播通知
					Intent rewardIntent = new Intent();
					rewardIntent.setAction("com.sydedor.AdPublish.ActivityAdsApp");
					rewardIntent.putExtra("app_id", appId);
					rewardIntent.putExtra("currency_name", currencyName);
					// The amounts are sent as strings, and the receiver converts them to floats
					// itself.
					rewardIntent.putExtra("receive_amount", receiveAmount);
					rewardIntent.putExtra("total_amount", totalAmount);
					rewardIntent.putExtra("server_orderid", serverOrderId);
					// context is assigned in onCreate, so this method needs onCreate to have run
					// first.
					context.sendBroadcast(rewardIntent);
					return true;
				}else {
					Logger.error("XYZ.AdPublisher", "ActivityFeedback server response error:" + rspXml);
				}
			}else {
				Logger.error("XYZ.AdPublisher", "ActivityFeedback server response error.");
			}
		}
		return false;
	}
	
	private BroadcastReceiver watchInstallReceiver = new WatchInstallReceiver(this);
	
	private BroadcastReceiver packageAddedReceiver = new PackageAddedReceiver(this);

	public void onCreate(){
		super.onCreate();
		context = this;
		worker.start();
		// 监听WatchInstall广播
        IntentFilter watchInstallFilter = new IntentFilter();
        watchInstallFilter.addAction("com.sydedor.AdPublisher.WatchInstall");
        watchInstallFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(watchInstallReceiver, watchInstallFilter);
        // 监听新应用安装
        IntentFilter appInstallFilter = new IntentFilter();
        appInstallFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry a package: data URI, so without this scheme the
        // filter would match none of them.
        appInstallFilter.addDataScheme("package");
        registerReceiver(packageAddedReceiver, appInstallFilter);
	}
	
	public void onDestroy(){
		unregisterReceiver(watchInstallReceiver);
		unregisterReceiver(packageAddedReceiver);
		super.onDestroy();
	}
}
