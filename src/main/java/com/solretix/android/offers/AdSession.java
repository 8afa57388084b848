package com.solretix.android.offers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.File;
import java.util.List;

/**
 * 积分墙登记的安装广播：积分墙下载的应用装好后，标记为已安装（列表里显示“打开”），记入已安装列表（可签到的也记入签到表），
 * 自动打开它；每秒看一次前台，用满广告要求的秒数后由 ScoreHandler 请求奖励（0），提前离开则提示使用时间不足（2）。
 * 从积分墙列表重新打开时同样看前台，结果交给 RewardHandler。应用被卸载时，它的广告回到未安装（安装包还在时为已下载）。
 */
class AdSession extends BroadcastReceiver {
	static Context context;
	OfferItem offer;
	final Handler handler = new ScoreHandler(this);

	AdSession(Context context) {
		AdSession.context = context;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			removed(ctx, intent.getData().getSchemeSpecificPart());
			return;
		}
		if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			return;
		}
		String packageName = intent.getData().getSchemeSpecificPart();
		OfferItem ad = OfferDao.getDownloadedAd(ctx, packageName);
		if (ad == null) {
			return;
		}
		OfferDao.updateAdStatus(ctx, ad.getUniqueKey(), "INSTALLED");
		OffersActivity.refreshInstalled(ctx, ad.getUniqueKey(), packageName);
		InstalledPackage installed = new InstalledPackage();
		installed.setAppName(ad.getOfferKey());
		installed.setAppPackage(packageName);
		installed.setOpenTime(OffersHelper.getCurrentTimestamp());
		OfferDao.insertInstalledPackage(ctx, installed);
		if (ad.getPosition() > 0) {
			OfferDao.insertSignIn(ctx, ad);
		}
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(launch);
			watchUse(ctx, ad, handler);
		}
	}

	/** 存储与列表中该应用的广告改为未安装，安装包还在时为已下载，与 OpenAppListener 找不到应用时相同 */
	static void removed(Context ctx, String packageName) {
		for (OfferItem offer : OffersActivity.offers) {
			if (packageName.equals(offer.getVersionName())) {
				String url = offer.getRewardUnit();
				File file = ApkDownloadTask.getDownloadFile(url.substring(url.lastIndexOf('/') + 1));
				offer.setInstallStatus(file.exists() ? "DOWNLOADED" : "NOT_INSTALLED");
				OfferDao.updateAdStatus(ctx, offer.getUniqueKey(), offer.getInstallStatus());
			}
		}
		if (OffersActivity.offerAdapter != null) {
			OffersActivity.offerAdapter.notifyDataSetChanged();
		}
	}

	static void watchUse(final Context ctx, final OfferItem ad, final Handler handler) {
		final int seconds = Integer.parseInt(ad.getTrackingUrl().trim());
		new Thread() {
			@Override
			public void run() {
				ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
				for (int i = 0; i < seconds; i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
					if (tasks.isEmpty() || !ad.getVersionName().equals(tasks.get(0).topActivity.getPackageName())) {
						handler.obtainMessage(2, ad).sendToTarget();
						return;
					}
				}
				handler.obtainMessage(0, ad).sendToTarget();
			}
		}.start();
	}
}
