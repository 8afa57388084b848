package com.calnovia.wall.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.download.AdCacheEntry;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.download.StatsReporter;
import com.calnovia.wall.sdk.view.WebActivity;
import com.calnovia.wall.sdk.widget.WallInfo;

public class AppUtil {

	public static boolean isInstalled(Context context, String packageName) {
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 链接广告: 在WebActivity中打开url, report为"1"时上报点击
	 */
	public static void openAdLink(final Context context, WallInfo wallInfo, String url, int adId, String report,
			final int pageType) {
		final WallInfo ad = new WallInfo();
		ad.id = adId;
		ad.ad_url = url;
		ad.ad_type = 1;
		ad.page_type = pageType;
		ad.bannerTag = wallInfo.bannerTag;
		if ("1".equals(report)) {
			new Thread(new Runnable() {
				public void run() {
					StatsReporter.report(context, 4, ad.id, pageType, ad.bannerTag, ad.id + "");
				}
			}).start();
		}
		WallState.current = ad;
		context.startActivity(new Intent(context, WebActivity.class));
	}

	/**
	 * 墙页面点击广告: 已安装时打开(deepUrl优先), 否则下载
	 * 
	 * @param wallInfo 墙页面信息(页面类型、banner位置)
	 * @param coopInfo 联运信息, withCoop为true时随下载发送
	 */
	public static void handleAdClick(Context context, int reportType, WallInfo wallInfo, String packageName,
			String deepUrl, String url, long fileSize, int adId, String coopInfo, boolean withCoop) {
		if (isInstalled(context, packageName)) {
			if (deepUrl != null && !deepUrl.equals("")) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepUrl)));
			} else {
				openApp(context, packageName);
			}
			return;
		}
		AdCacheEntry entry = AdCache.entries.get(String.valueOf(adId));
		WallInfo ad = entry != null ? entry.info : new WallInfo();
		if (entry == null) {
			ad.id = adId;
			ad.ad_type = reportType;
			ad.packageName = packageName;
			ad.resourceUrl = url;
			ad.resourceSize = (int) SizeUtil.toSize(fileSize);
			ad.fileName = adId + ".apk";
			ad.title = packageName;
			ad.page_type = wallInfo.page_type;
			ad.bannerTag = wallInfo.bannerTag;
		}
		if (ad.state == 2) {
			ad.state = 0;
			AdCache.entries.remove(String.valueOf(adId));
		}
		(withCoop ? DownloadManager.withHandlerAndCoopInfo1(null, coopInfo) : DownloadManager.withHandler(null))
				.handleDownloadClick(context, ad);
	}
}
