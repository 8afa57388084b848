package com.solretix.android.offers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 开机、打开积分墙或加入提醒时：安排每小时唤醒一次 AlarmReceiver，由它打开到期的提醒应用。
 */
class BootStartTask extends Thread {
	final Context context;

	BootStartTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, pi);
	}
}
