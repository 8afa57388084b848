/*
 * Coordinates ad downloads through one shared instance. handleDownloadClick branches on
 * WallInfo.state: 1 shows a downloading message, 3 handles an installed app, and any other value
 * builds a DownloadInfo. A new download passes a network and space check and a duplicate check
 * against AdCache.entries, is enqueued in DownloadQueue, and starts an AdCacheEntry thread. The
 * with* factories set the UI Handler and coop values that later tasks read, so call them before
 * methods that post to that handler. Pausing, state refresh and sign-in run through AdCacheEntry,
 * DownloadStateTask and SignInTask.
 */
package com.calnovia.wall.sdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.data.DownloadQueue;
import com.calnovia.wall.sdk.util.AppUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.FileUtil;
import com.calnovia.wall.sdk.util.SizeUtil;
import com.calnovia.wall.sdk.util.StreamUtil;
import com.calnovia.wall.sdk.widget.WallInfo;
import com.calnovia.wall.sdk.widget.WallMessages;

/**
 * 下载管理类
 */
public class DownloadManager {

	/**
	 * This singleton is created eagerly, so its handler and coop fields are shared by every caller
	 * and by the background tasks that read them.
	 */
	public static final DownloadManager instance = new DownloadManager();

	public Handler handler;
	public String coopInfo1;
	public String coopInfo2;

	/**
	 * 私有构造函数
	 */
	private DownloadManager() {
		super();
	}
	
	public static DownloadManager withHandler(Handler handler) {
		// A null handler keeps the previous one, so these factories cannot clear it.
		if (handler != null) {
			instance.setHandler(handler);
		}
		return instance;
	}
	
	public static DownloadManager withHandlerAndCoopInfo1(
			Handler handler, String coopInfo1) {
		if (handler != null) {
			instance.setHandler(handler);
		}
		// Unlike the handler, coopInfo1 is always overwritten, even with null. SignInTask later
		// parses both coop values as integers.
		instance.setCoopInfo1(coopInfo1);
		return instance;
	}

	public static DownloadManager withHandlerAndCoopInfo(
			Handler handler, String coopInfo1, String coopInfo2) {
		if (handler != null) {
			instance.setHandler(handler);
		}
		instance.setCoopInfo1(coopInfo1);
		instance.setCoopInfo2(coopInfo2);
		return instance;
	}

	/**
	 * 设置处理页面停留的UI Handler
	 * 
	 * @param handler 
	 * 			 页面处理Handler
	 */
	private void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void setCoopInfo1(String coopInfo1) {
		this.coopInfo1 = coopInfo1;
	}
	
	private void setCoopInfo2(String coopInfo2) {
		this.coopInfo2 = coopInfo2;
	}

	/**
	 * 创建下载线程并加入缓存池
	 * 
	 * @param context 
	 * 			 上下文
	 * @param wallInfo 
	 * 			 广告数据实体
	 * @param deferStart 
	 * 			 为true时只加入缓存池，否则立即启动线程
	 */
	public static void startDownloadThread(Context context,
			final WallInfo wallInfo, boolean deferStart) {
		AdCacheEntry thread = new AdCacheEntry(context, wallInfo);
		// Keyed by the ad id as a string; the same key format must be used by every lookup and
		// remove on AdCache.entries.
		AdCache.entries.put(String.valueOf(wallInfo.id), thread);
		// With deferStart the entry is registered but not started. It still counts for the
		// duplicate check and for SignInTask's scan, but posts no notifications.
		if (!deferStart) {
			thread.start();
		}
	}

	/**
	 * 删除下载文件并交给下载队列处理
	 * @param downloadInfo 下载信息
	 */
	public static void saveDownloadInfo(DownloadInfo downloadInfo) {
		try {
			// If deleting the file throws, the exception is printed and the enqueue is skipped.
			FileUtil.deleteFile(downloadInfo.dirPath + downloadInfo.fileName);
			DownloadQueue.getInstance().enqueue(downloadInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按下载Id暂停下载
	 * @param downloadId Download Id
	 */
	public static void pauseDownloadById(String downloadId) {
		// Locking AdCache.entries makes this wait while SignInTask scans the same map, and the
		// reverse.
		synchronized (AdCache.entries) {
			if (AdCache.entries != null && AdCache.entries.get(downloadId) != null) {
				AdCache.entries.get(downloadId).pauseDownload();
			}
		}
	}

	/**
	 * 处理已安装应用
	 * 
	 * @param context 
	 * 			 上下文
	 * @param wallInfo 
	 * 			 对象
	 * @param mType 
	 * 			 为0时可按条件开启后台下载任务
	 *            
	 * @return 应用是否已安装
	 */
	public static boolean handleInstalledApp(Context context,
			final WallInfo wallInfo, final int mType) {
		boolean isUpdateScord = false;
		if (AppUtil.isInstalled(context, wallInfo.packageName)) {
			// State becomes 3 whenever the package is installed, whatever mType is.
			wallInfo.state = 3;
			if(mType == 0) {
				// A claim starts only when isDownload is neither 0 nor -1, page_type is 0, and
				// downloadLimit > isDownload - 1. For example, downloadLimit 3 with isDownload 3
				// gives 3 > 2 and claims, while isDownload 4 gives 3 > 3 and does not.
				// AwardClaimTask then sets isDownload to -1, which blocks later claims.
				if (wallInfo.isDownload != 0 && wallInfo.isDownload != -1) {
					if (wallInfo.page_type == 0) {
						if (WallState.downloadLimit > wallInfo.isDownload - 1) {
							Thread thread = new Thread(new AwardClaimTask(context, wallInfo));
							thread.start();
						}
					}
				}
			}
			// Returns true for any installed app, even when no claim was started.
			isUpdateScord = true;
		}
		return isUpdateScord;
	}

	/**
	 * 检查下载信息对应的文件
	 * 
	 * @param context 上下文
	 * @param wallInfo 广告数据实体
	 * 
	 * @return 下载信息存在且文件检查通过
	 */
	public static boolean isDownloadReady(Context context, WallInfo wallInfo) {
		// A null downloadInfo gives false without checking the file system.
		return wallInfo.downloadInfo != null
				&& FileUtil.checkFile(context, wallInfo.downloadInfo.dirPath + wallInfo.downloadInfo.fileName);
	}
	
	
	/**
	 * 签到
	 * 
	 * @param packageName 
	 * 			 包名
	 * @param context 
	 * 			 上下文
	 */
	public void signInByPackage(final Context context, String packageName) {
		// Runs on a new thread because SignInTask holds the lock on AdCache.entries during its
		// scan and may make award claims.
		Thread thread = new Thread(new SignInTask(this, packageName, context));
		thread.start();
	}

	public boolean handleDownloadClick(final Context context, WallInfo wallInfo) {
		boolean result = false;
		// States 1 and 3 never start a download and return false. Every other value, including 0
		// and 2, rebuilds downloadInfo and tries to start.
		switch (wallInfo.state) {
		case 1:
			//下载中
			if (handler != null) {
				Message msg = Message.obtain();
				// The message what field equals the state (1 here, 3 below), and the ad id goes in
				// the mId extra.
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putLong("mId", wallInfo.id);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			Toast.makeText(context, WallMessages.downloadingMsg, Toast.LENGTH_SHORT).show();
			break;
	
		case 3:
			//已安装
			if (handler != null) {
				Message msg = Message.obtain();
				msg.what = 3;
				Bundle bundle = new Bundle();
				bundle.putLong("mId", wallInfo.id);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			// mType 0 allows handleInstalledApp to start a background award claim.
			handleInstalledApp(context, wallInfo, 0);
			break;
	
		default:
			// prepareDownloadInfo replaces any earlier downloadInfo before the checks run, even if
			// the start is then refused.
			result = startDownload(context, 
					prepareDownloadInfo(context, wallInfo));
		}
		return result;
	}
	
	/**
	 * 带联运信息开始下载
	 * 
	 * @param context 上下文
	 * @param wallInfo 广告对象
	 * 
	 * @return 是否已处理下载
	 */
	public boolean downloadWithCoop(final Context context, WallInfo wallInfo) {
		if (wallInfo == null) {
			return false;
		}
		try {
			// Unlike startDownload, this path uses wallInfo.downloadInfo as it already is. It
			// sends no handler message itself but passes the handler to the queue.
			boolean isReady = checkNetworkAndSize(context, wallInfo);
			if (!isReady) {
				return false;
			}
	
			// If the ad id is already a key in AdCache.entries, the ad counts as in progress and
			// is refused, so a second click does not start a second thread.
			boolean isAlreadInCache = AdCache.entries.get(String.valueOf(wallInfo.id)) != null;
			if (isAlreadInCache) {
				return false;
			}
	
			boolean isAdded = DownloadQueue.getInstance().enqueueWithCoop(wallInfo.downloadInfo, context, coopInfo1, coopInfo2, handler);
			// The state is set to downloading only when the queue accepts the item; a rejected item
			// returns false.
			if (isAdded) {
				wallInfo.state = 1;
				startDownloadThread(context, wallInfo, false);
				String msg = WallMessages.downloadStartedMsg;
				Toast.makeText(context, (wallInfo.title + msg), Toast.LENGTH_SHORT)
					.show();
			}
			return isAdded;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 开始下载
	 * 
	 * @param context 上下文
	 * @param wallInfo 广告对象
	 *            
	 * @return 是否已处理下载
	 */
	private boolean startDownload(final Context context, WallInfo wallInfo) {
		
		if (wallInfo == null) {
			return false;
		}
		try {
			boolean isReady = checkNetworkAndSize(context, wallInfo);
			if (!isReady) {
				return false;
			}
	
			boolean isAlreadInCache = AdCache.entries.get(String.valueOf(wallInfo.id)) != null;
			if (isAlreadInCache) {
				return false;
			}
	
			boolean isAdded = DownloadQueue.getInstance().enqueue(wallInfo.downloadInfo, context);
			if (isAdded) {
				// Here the thread starts before the state becomes 1, which is the reverse of
				// downloadWithCoop.
				startDownloadThread(context, wallInfo, false); wallInfo.state = 1;
				String msg = WallMessages.downloadStartedMsg;
				Toast.makeText(context, (wallInfo.title + msg), Toast.LENGTH_SHORT).show();
				if (handler != null) {
					Message message = Message.obtain();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putLong("mId", wallInfo.id);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
			return isAdded;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 准备下载数据
	 * 
	 * @param context 上下文
	 * @param wallInfo 广告数据实体
	 *            
	 * @return 广告数据实体对象
	 */
	private static WallInfo prepareDownloadInfo(final Context context, WallInfo wallInfo) {
		wallInfo.downloadInfo = new DownloadInfo();
		// The id is narrowed with intValue, so the download id equals the ad id only while the ad
		// id fits in an int.
		wallInfo.downloadInfo.id = wallInfo.id.intValue();
		wallInfo.downloadInfo.url = wallInfo.resourceUrl;
		wallInfo.downloadInfo.fileName = wallInfo.fileName;
		wallInfo.downloadInfo.title = wallInfo.title;
		wallInfo.downloadInfo.dirPath = StreamUtil.getDownloadDir(context);
		return wallInfo;
	}

	/**
	 * 判断当前网络是否可用及SD卡空间剩余量
	 * 
	 * @param context 上下文
	 * @param wallInfo  广告数据实体对象
	 *           
	 * @return 结果
	 */
	private static boolean checkNetworkAndSize(final Context context, WallInfo wallInfo) {
		boolean tip = false;
		
		if (DeviceUtil.isNetworkAvailable(context)) {
			// Free space, as returned by SizeUtil.toSize, must be strictly greater than
			// resourceSize. Equal values count as not enough space.
			if (SizeUtil.toSize(StreamUtil.getAvailableSpace()) > wallInfo.resourceSize) {
				tip = true;
			} else {
				Toast.makeText(context, WallMessages.noSpaceMsg, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Each failure shows a Toast, so this must run on a thread with a Looper.
			Toast.makeText(context, "当前网络不可用, 请检查网络!", Toast.LENGTH_SHORT).show();
		}
		
		return tip;
	}
	
	/**
	 * 在后台线程中刷新下载状态并清理缓存
	 * 
	 * @param downloadId 广告Id
	 */
	public void refreshDownloadState(final int downloadId) {
		// The task reads and removes entries in AdCache.entries and posts through this instance's
		// handler.
		Thread thread = new Thread(new DownloadStateTask(this, downloadId));
		thread.start();
	}

	/**
	 * 按下载Id暂停下载
	 * 
	 * @param downloadId 下载Id
	 */
	public void pauseDownload(final long downloadId) {
		// String.valueOf of the long id gives the same key format that startDownloadThread uses.
		pauseDownloadById(String.valueOf(downloadId));
	}

}
