/*
 * Handles an installed package by scanning every AdCacheEntry in AdCache.entries for a paused ad
 * (state 2) with that package name, ignoring case. If one matches and the package is installed, it
 * refreshes that ad's download state, claims the award when allowed, and posts message 10 with the
 * parsed coop values to the owner's handler. The scan and the claim both run while holding the
 * lock on AdCache.entries.
 */
package com.calnovia.wall.sdk.download;

import android.content.Context;
import android.os.Message;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.widget.WallInfo;

import java.util.Enumeration;

//签到
class SignInTask implements Runnable {

	private final String packageName;
	private final Context context;
	final DownloadManager owner;

	SignInTask(DownloadManager downloadManager, String packageName, Context context) {
		this.owner = downloadManager;
		this.packageName = packageName;
		this.context = context;
	}

	public void run() {
		int result = 0;
		AdCacheEntry thread;
		WallInfo wallInfo;
		WallInfo wallInfo1;
		boolean isUpdate;
		
		synchronized (AdCache.entries) {
			try {
				Enumeration<String> elements = AdCache.entries.keys();
				wallInfo = new WallInfo();
				wallInfo1 = new WallInfo();
				// When several paused entries match, the last one enumerated is used; result only
				// counts the matches.
				while (elements.hasMoreElements()) {
					thread = AdCache.entries.get(elements.nextElement());// 找到缓存对象
					wallInfo = thread.info;
					if (wallInfo.packageName.equalsIgnoreCase(packageName)) {
						if(wallInfo.state == 2) {
							result = result + 1;
							wallInfo1 = wallInfo;
						}
					}
				}
				if (result > 0) {
					// mType 1 stops handleInstalledApp from starting its own AwardClaimTask,
					// because the claim is made below.
					isUpdate = DownloadManager.handleInstalledApp(context, wallInfo1, 1);
					if(isUpdate) {
						// refreshDownloadState runs on another thread and must wait for this lock,
						// so it removes the entry only after this task finishes.
						DownloadManager.instance.refreshDownloadState(wallInfo1.id.intValue());
					
						if(YjfSDK.instance != null) {
							DownloadController.getInstance().setUpdateNotifier(YjfSDK.instance.getUpdateScordNotifier());
						}
						if (wallInfo1.page_type == 0) {
							// Page type 0 is capped: downloadLimit 2 with isDownload 2 gives 2 > 1
							// and claims. Other page types claim whenever isDownload is not -1.
							if (WallState.downloadLimit > wallInfo1.isDownload-1 && wallInfo1.isDownload != -1) {
								DownloadController.getInstance().claimAward(context, wallInfo1);
							}
						}
						else {
							if (wallInfo1.isDownload != -1) {
								DownloadController.getInstance().claimAward(context, wallInfo1);
							}
						}
						//通知界面签到，附带联运信息
						if (owner.handler != null) {
							Message msg = new Message();
							msg.what = 10;
							int arg1 = 0;
							int arg2 = 0;
							if(owner.coopInfo1 != null && !owner.coopInfo1.equals("")) {
								// parseInt throws on non-numeric text. The catch below then ends
								// the task without sending the message.
								arg1 = Integer.parseInt(owner.coopInfo1);
							}
							if(owner.coopInfo2 != null && !owner.coopInfo2.equals("")) {
								arg2 = Integer.parseInt(owner.coopInfo2);
							}
							msg.arg1 = arg1;
							msg.arg2 = arg2;
							msg.obj = "签到";
							owner.handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
