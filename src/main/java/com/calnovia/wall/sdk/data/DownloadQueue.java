package com.calnovia.wall.sdk.data;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.download.AdCacheEntry;
import com.calnovia.wall.sdk.download.DownloadInfo;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.download.DownloadReceiver;
import com.calnovia.wall.sdk.util.FileUtil;
import com.calnovia.wall.sdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * 下载队列: 每个下载在后台线程中把安装包保存到下载目录, 完成后提示安装
 */
public class DownloadQueue {

	/**
	 * Single queue; its context comes from the first enqueue that passes one.
	 */
	private static final DownloadQueue instance = new DownloadQueue();
	// 下载中的Id
	private final Vector<Integer> active = new Vector<Integer>();
	/**
	 * Application context that the receivers are registered against.
	 */
	private Context context;
	private final DownloadReceiver receiver = new DownloadReceiver();

	public static DownloadQueue getInstance() {
		return instance;
	}

	public boolean enqueue(DownloadInfo info, Context context) {
		// Uses the shared coopInfo and the DownloadManager handler, with no second coop value.
		return enqueueWithCoop(info, context, WallState.coopInfo, null, DownloadManager.instance.handler);
	}

	/**
	 * 重新排队下载
	 */
	public void enqueue(DownloadInfo info) {
		// Dropped until some enqueue with a context has run.
		if (context != null) {
			enqueue(info, context);
		}
	}

	public boolean enqueueWithCoop(final DownloadInfo info, Context context, final String coopInfo1,
			final String coopInfo2, final Handler handler) {
		// Returns false for no info, no url, or an id already downloading.
		if (info == null || info.url == null || active.contains(info.id)) {
			return false;
		}
		// Receivers are registered once per application context; a different one registers them
		// again.
		if (this.context != context.getApplicationContext()) {
			// 安装完成及点击、清除下载通知的广播
			this.context = context.getApplicationContext();
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			this.context.registerReceiver(receiver, filter);
			this.context.registerReceiver(receiver, new IntentFilter("com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL"));
			this.context.registerReceiver(receiver, new IntentFilter("com.emar.escore.sdk.NOTIFY_CANCEL"));
		}
		// The id is added before the thread starts, so a repeated enqueue is refused at once.
		active.add(info.id);
		new Thread(new Runnable() {
			public void run() {
				fetch(info, coopInfo1, coopInfo2, handler);
			}
		}).start();
		return true;
	}

	// 下载安装包; 缓存对象停止(暂停)时中止
	void fetch(DownloadInfo info, String coopInfo1, String coopInfo2, Handler handler) {
		String key = String.valueOf(info.id);
		String path = info.dirPath + info.fileName;
		boolean done = false;
		try {
			// 暂停(点击或清除通知)后缓存对象停止, 也可能已移出缓存池: 连接之前就取下它
			AdCacheEntry entry = waitForEntry(key);
			String url = info.url;
			if (coopInfo1 != null && !coopInfo1.equals("")) {
				// coopInfo2 is added only with a non-empty coopInfo1, e.g. a.apk becomes
				// a.apk?coopInfo=c1&coopInfo2=c2.
				url += (url.contains("?") ? "&" : "?") + "coopInfo=" + URLEncoder.encode(coopInfo1, "UTF-8")
						+ (coopInfo2 == null ? "" : "&coopInfo2=" + URLEncoder.encode(coopInfo2, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(path);
				byte[] buf = new byte[8192];
				int n;
				// Counts the bytes of this run from 0.
				info.fileSize = 0;
				// Ends at end of stream or when the entry stops running; with no entry it reads to
				// the end.
				while ((n = in.read(buf)) > 0 && (entry == null || entry.running)) {
					out.write(buf, 0, n);
					info.fileSize += n;
				}
				out.close();
				in.close();
				// A stop by pause leaves n above 0, so only a stream read to its end counts as
				// done.
				done = n <= 0;
			}
			conn.disconnect();
		} catch (Exception e) {
			LogUtil.error("[ERR]", "download " + info.url + ": " + e);
		}
		// Integer.valueOf makes this remove the value, not the element at that index.
		active.remove(Integer.valueOf(info.id));
		AdCacheEntry entry = waitForEntry(key);
		// A download that ended while still running is paused, so its state shows stopped.
		if (entry != null && entry.running) {
			entry.pauseDownload();
		}
		if (handler != null) {
			// 页面更新: 已停止
			Message msg = Message.obtain(handler, 2);
			msg.getData().putLong("mId", info.id);
			msg.sendToTarget();
		}
		if (done && FileUtil.checkFile(context, path)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			// A paused or failed download keeps no file; the next enqueue starts again from byte
			// 0.
			FileUtil.deleteFile(path);
		}
	}

	// 下载开始后缓存对象才加入缓存池并标记为下载中, 稍候片刻
	private AdCacheEntry waitForEntry(String key) {
		// Waits at most 50 × 20 ms = 1 s; may still return null or an entry in state 0.
		for (int i = 0; i < 50 && (AdCache.entries.get(key) == null || AdCache.entries.get(key).info.state == 0); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return AdCache.entries.get(key);
	}
}
