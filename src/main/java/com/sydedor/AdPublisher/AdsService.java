package com.sydedor.AdPublisher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class AdsService extends Service {
	Context context;
	private AdsServiceBinder binder = new AdsServiceBinder(this);
	
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private Thread worker = new AdsWorkerThread(this);
	
	Map extras = new HashMap();
	final Boolean handleServerResponse(String rspXml){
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
					Intent gdIntent = new Intent();
					gdIntent.setAction("com.sydedor.AdPublish.ActivityAdsApp");
					gdIntent.putExtra("app_id", appId);
					gdIntent.putExtra("currency_name", currencyName);
					gdIntent.putExtra("receive_amount", receiveAmount);
					gdIntent.putExtra("total_amount", totalAmount);
					gdIntent.putExtra("server_orderid", serverOrderId);
					context.sendBroadcast(gdIntent);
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
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.sydedor.AdPublisher.WatchInstall");
        filter1.setPriority(Integer.MAX_VALUE);
        registerReceiver(watchInstallReceiver, filter1);
        // 监听新应用安装
        IntentFilter appInstallFilter = new IntentFilter();
        appInstallFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appInstallFilter.addDataScheme("package");
        registerReceiver(packageAddedReceiver, appInstallFilter);
	}
	
	public void onDestroy(){
		unregisterReceiver(watchInstallReceiver);
		unregisterReceiver(packageAddedReceiver);
		super.onDestroy();
	}
}
