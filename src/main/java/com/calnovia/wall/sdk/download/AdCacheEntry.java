/*
 * Runs one download as a thread. run() reposts a progress notification about every 900 ms while
 * the volatile running flag is true, then cancels it once the flag is false. pauseDownload() is
 * called from another thread: it clears that flag, sets the ad's state to 2, loosens permissions
 * on files under /data/, may report the pause on a separate thread, and checks the file. Instances
 * are created by DownloadManager.startDownloadThread and kept in AdCache.entries under the ad id,
 * where DownloadStateTask and SignInTask reach them through the shared WallInfo.
 */
package com.calnovia.wall.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.util.SizeUtil;
import com.calnovia.wall.sdk.widget.WallInfo;
import com.calnovia.wall.sdk.widget.WallMessages;

/**
 * 缓存对象实体
 */
public class AdCacheEntry extends Thread {

	Context context;
	public WallInfo info;
	/**
	 * Other threads write this flag (pauseDownload, DownloadStateTask) and the loop in run() reads
	 * it. Because it is volatile, the loop sees the change and stops within about one sleep
	 * interval.
	 */
	public volatile boolean running = true;

	public AdCacheEntry(Context context, WallInfo info) {
		this.context = context;
		this.info = info;
	}

	// 暂停下载
	public void pauseDownload() {
		try {
			running = false;
			// State 2 is the value that DownloadStateTask and SignInTask look for after a pause.
			if (info.state != 2) {
				info.state = 2;
			}
			
			//文件位于/data/目录时放宽目录和文件权限
			if(info.downloadInfo.dirPath.contains("/data/")) {
			
				String dirPath = info.downloadInfo.dirPath;
				try {
					// exec takes an argument array, so the path is passed as one argument with no
					// shell parsing. Each chmod has its own try, so a failure on the directory
					// still lets the file be attempted.
					Runtime.getRuntime().exec(new String[] { "chmod", "775", dirPath });
				} catch (Exception e) {
					e.printStackTrace();
				}
				String filePath = info.downloadInfo.dirPath + info.downloadInfo.fileName;
				try {
					// The file is changed only when its canonical path lies inside the canonical
					// directory. A fileName with .. segments, or a link that points elsewhere, is
					// left alone.
					if (isInsideDir(dirPath, filePath)) {
						Runtime.getRuntime().exec(new String[] { "chmod", "775", filePath });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			// A report is skipped only when page_type is 0 and WallState.noReportFlag is nonzero.
			// For example, page_type 0 with noReportFlag 0 still reports.
			if(info.page_type != 0 || WallState.noReportFlag == 0) {
				Thread thread = new Thread(new ReportTask(this));
				thread.start();
			}
			DownloadManager.isDownloadReady(context, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 判断文件路径是否位于目录之内
	private static boolean isInsideDir(String dirPath, String filePath) throws IOException {
		// Canonical paths resolve ., .. and symbolic links, so the comparison is between real
		// locations.
		String base = new File(dirPath).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		// A separator is added to the base unless it already ends with one. This stops /data/app
		// from matching /data/apps/x.
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	// 运行期间循环刷新下载进度通知
	public void run() {
		try {
			if(info.page_type != 0 && info.page_type != 1 && info.page_type != 6) {
				//除0、1、6以外的页面类型需要上报
				StatsReporter.report(context, 5, info.id.intValue(), info.page_type, info.bannerTag, info.id+"");
			}
			Notification n = new Notification();
			n.icon = android.R.drawable.stat_sys_download;
			n.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intentAbout = new Intent(
					"com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL");
			Bundle bundle = new Bundle();
			bundle.putInt("notify_downloading_id",
					Math.abs(info.id.intValue()));
			intentAbout.putExtras(bundle);
			PendingIntent contentIntent = PendingIntent.getBroadcast(context,
					info.id.intValue(), intentAbout,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Intent clearIntent = new Intent("com.emar.escore.sdk.NOTIFY_CANCEL");
			Bundle bundle1 = new Bundle();
			bundle1.putString("notify_clear", "notify_clear_all");
			bundle1.putInt("notify_clear_id", info.id.intValue());
			clearIntent.putExtras(bundle1);
			// deleteIntent fires when the user dismisses the notification rather than tapping it.
			n.deleteIntent = PendingIntent.getBroadcast(context,
					info.id.intValue(), clearIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// The do-while posts at least once, even if the download was paused before the thread
			// started. The first post comes after a 900 ms sleep.
			do {
				SystemClock.sleep(900);
				// fileSize is read again on every pass, so a size set after the thread started
				// appears on the next update.
				String tip = WallMessages.progressPrefix + SizeUtil
						.toSize(info.downloadInfo.fileSize);
				n.contentIntent = contentIntent;
				n.extras.putCharSequence(Notification.EXTRA_TITLE, info.title);
				n.extras.putCharSequence(Notification.EXTRA_TEXT, tip);

				final NotificationManager manager = (NotificationManager) context
						.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				manager.notify(Math.abs(info.id.intValue()), n);
			} while (running);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The notification is cancelled only when the flag ended the loop. If an exception ends
		// the loop while running is still true, the last posted notification stays.
		if (!running) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(Math.abs(info.id.intValue()));
		}
	}

}
