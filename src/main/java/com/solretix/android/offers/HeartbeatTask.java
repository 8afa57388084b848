/*
 * Timer task that relaunches the receiver's current app and schedules a RetryTimerTask on the
 * receiver's shared timer after checkInterval seconds. It then counts the launch, stamps today's
 * date and saves the record.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

class HeartbeatTask extends TimerTask{
	final AlarmReceiver receiver;
	final Context context;
	
	HeartbeatTask(AlarmReceiver receiver, Context context){
		this.receiver = receiver;
		this.context = context;
	}
	
	@Override
	public void run() {
		receiver.launchApp(context, receiver.currentApp.packageName);
		if(receiver.restartTimer  == null){
			receiver.restartTimer = new Timer();
		}
		
		// 每到指定时间后，重新调用自己
		receiver.restartTimer.schedule(new RetryTimerTask(this), receiver.checkInterval * 1000);
		// alreadyShow is kept as a decimal string, so "2" becomes "3"; a non-numeric value throws
		// here.
		receiver.currentApp.alreadyShow = (Integer.parseInt(receiver.currentApp.alreadyShow) + 1) + "";
		receiver.currentApp.nowDate = OffersHelper.getCurrentDate();
		OfferDao.updateAlarm(context, receiver.currentApp);
	}

}
