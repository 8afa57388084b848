/*
 * Handles the reward broadcast: it reads the currency name, the amounts and the server order id
 * from the extras. When the broadcast's app id matches the one given at construction, it starts a
 * ReceiveNotifyTask with this receiver and those values.
 */
package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityAdsAppReceiver extends BroadcastReceiver {
	ReceiveNotifier receiveNotifier;
	private String appId;
	private ReceiveNotifyTask pendingTask;
	
	public ActivityAdsAppReceiver(String appId,ReceiveNotifier receiveNotifier){
		this.receiveNotifier = receiveNotifier;
		this.appId = appId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.sydedor.AdPublish.ActivityAdsApp")){
			try{
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					String currencyName = bundle.getString("currency_name");
					// If an amount is missing or not a number, Float.valueOf throws, the error is
					// logged, and the amount stays 0, so the notification still goes ahead with a
					// zero.
					float receiveAmount = 0;
					try{
						receiveAmount = Float.valueOf(bundle.getString("receive_amount"));
					}catch(Exception ex){
						Logger.error("XYZ.AdPublisher", "error on convert receiveAmount:" + ex.getMessage());
					}
					float totalAmount = 0;
					try{
						totalAmount = Float.valueOf(bundle.getString("total_amount"));
					}catch(Exception ex){
						Logger.error("XYZ.AdPublisher", "error on convert totalAmount:" + ex.getMessage());
					}
					String serverOrderId = bundle.getString("server_orderid");
					String appId = bundle.getString("app_id");
					// The app id check ignores case. A broadcast without app_id throws here and is
					// only logged by the outer catch.
					if(appId.equalsIgnoreCase(this.appId)){

						pendingTask = new ReceiveNotifyTask(this,currencyName,receiveAmount,totalAmount,serverOrderId);
						pendingTask.execute();
					}
				}else{
					Logger.error("XYZ.AdPublisher","on receive Ads activity extras missing.");
				}
			}catch(Exception ex){
				Logger.error("XYZ.AdPublisher","on receive Ads activity exception:" + ex.getMessage());
			}
		}
	}
}
