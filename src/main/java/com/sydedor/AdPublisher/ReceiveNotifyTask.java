package com.sydedor.AdPublisher;

import android.os.AsyncTask;

// 在主线程上把奖励交给宿主的ReceiveNotifier
public class ReceiveNotifyTask extends AsyncTask<Void, Void, Void> {
	private ActivityAdsAppReceiver receiver;
	private String currencyName;
	private float receiveAmount;
	private float totalAmount;
	private String serverOrderId;

	public ReceiveNotifyTask(ActivityAdsAppReceiver receiver, String currencyName, float receiveAmount, float totalAmount, String serverOrderId){
		this.receiver = receiver;
		this.currencyName = currencyName;
		this.receiveAmount = receiveAmount;
		this.totalAmount = totalAmount;
		this.serverOrderId = serverOrderId;
	}

	protected Void doInBackground(Void... params) {
		// There is nothing to do here; the task exists to reach onPostExecute on the main thread.
		return null;
	}

	protected void onPostExecute(Void result) {
		// With no notifier set, the reward is not passed on.
		if(receiver.receiveNotifier != null){
			receiver.receiveNotifier.onReceive(currencyName, receiveAmount, totalAmount, serverOrderId);
		}
	}
}
