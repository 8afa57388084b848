/*
 * Stops one ad's AdCacheEntry, removes it from AdCache.entries, and reports to the UI through the
 * owner's handler. Clearing the running flag ends the entry's notification loop. Then the ad's
 * state decides the rest: state 2 posts message 2; states 0 and 1 delete the partial file, return
 * the info to DownloadQueue and post message 0, and state 1 is also reset to 0.
 */
package com.calnovia.wall.sdk.download;

import android.os.Bundle;
import android.os.Message;

import com.calnovia.wall.cache.AdCache;

//刷新下载状态并清理缓存
class DownloadStateTask implements Runnable {

	private final int downloadId;
	final DownloadManager owner;

	DownloadStateTask(DownloadManager downloadManager, int downloadId) {
		this.owner = downloadManager;
		this.downloadId = downloadId;
	}

	public void run() {
		try {
			// The int id is turned into a string key, matching the keys used when entries are
			// stored.
			AdCacheEntry thread = AdCache.entries
					.get(String.valueOf(downloadId));
			if (thread != null) {
				thread.running = false;
				if (thread.info.state == 2 && owner.handler != null) {
					Message msg = Message.obtain();
					msg.what = 2;
					Bundle bundle = new Bundle();
					bundle.putLong("mId", downloadId);
					msg.setData(bundle);
					owner.handler.sendMessage(msg);
				}
				// The checks run in order on the live state. The state-1 branch sets state 0 only
				// after the state-0 check has passed, so one run never takes both branches.
				if (thread.info.state == 0) {
					AdCache.entries.remove(String.valueOf(thread.info.id));// 删除缓存对象
					DownloadManager.saveDownloadInfo(thread.info.downloadInfo);
					//页面更新
					if (owner.handler != null) {
						Message msg = Message.obtain();
						msg.what = 0;
						Bundle bundle = new Bundle();
						bundle.putLong("mId", downloadId);
						msg.setData(bundle);
						owner.handler.sendMessage(msg);
					}
				}
				if (thread.info.state == 1) {
					AdCache.entries.remove(String.valueOf(thread.info.id));// 删除缓存对象
					DownloadManager.saveDownloadInfo(thread.info.downloadInfo);
					//页面更新
					thread.info.state = 0;
					if (owner.handler != null) {
						Message msg = Message.obtain();
						msg.what = 0;
						Bundle bundle = new Bundle();
						bundle.putLong("mId", downloadId);
						msg.setData(bundle);
						owner.handler.sendMessage(msg);
					}
				}
				// This remove by the requested id runs for every state, so a paused entry in state
				// 2 is also dropped. Removing an absent key does nothing.
				AdCache.entries.remove(String.valueOf(downloadId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
