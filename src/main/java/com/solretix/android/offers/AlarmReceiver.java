package com.solretix.android.offers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * 提醒：每次唤醒时找一个到期的提醒（今天还没打开、次数未满、已到打开的钟点、应用还在），打开该应用，
 * 停留 waitTime 秒后回到桌面，记下次数与日期（HeartbeatTask、RetryTimerTask）。
 */
public class AlarmReceiver extends BroadcastReceiver {
	/** 正在打开一个提醒应用 */
	static boolean suppressed;
	AlarmInfo currentApp;
	Timer restartTimer;
	/** 停留的秒数 */
	int checkInterval;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (suppressed) {
			return;
		}
		String today = OffersHelper.getCurrentDate();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		for (AlarmInfo alarm : OfferDao.getAlarms(context)) {
			if (!today.equals(alarm.nowDate) && Integer.parseInt(alarm.alreadyShow) < Integer.parseInt(alarm.showNum)
					&& hour >= Integer.parseInt(alarm.showTime)
					&& context.getPackageManager().getLaunchIntentForPackage(alarm.packageName) != null) {
				currentApp = alarm;
				checkInterval = Integer.parseInt(alarm.waitTime);
				suppressed = true;
				new ReceiverHandler(this).post(new HeartbeatTask(this, context.getApplicationContext()));
				return;
			}
		}
	}

	void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 该应用还在前台时回到桌面 */
	void exitToHome(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty() && packageName.equals(tasks.get(0).topActivity.getPackageName())) {
			Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(home);
		}
	}
}
