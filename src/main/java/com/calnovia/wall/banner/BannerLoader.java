/*
 * Fetches banner ads from the server, builds the view for the first ad and swaps it into a
 * BannerView on the UI thread, while BannerRefreshTask repeats this on a timer. The flow is:
 * BannerSDK calls createBannerView and then startLoading, which starts a named refresh thread.
 * That thread calls loadAndShowBanner, which calls fetchAdList and parseWallInfo, and it only does
 * so while isTopActivityMatched finds the activity recorded by cacheTopActivityName in front. All
 * state lives in static fields shared with the click listeners and tasks: the animation lists and
 * index, the refresh interval, the overlay views, and a thread counter that lets only the newest
 * refresh thread keep running.
 */
package com.calnovia.wall.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.download.AdCacheEntry;
import com.calnovia.wall.sdk.net.HttpUtil;
import com.calnovia.wall.sdk.util.AnimationLoader;
import com.calnovia.wall.sdk.util.AppUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.util.ResourceUtil;
import com.calnovia.wall.sdk.util.StreamUtil;
import com.calnovia.wall.sdk.util.Util;
import com.calnovia.wall.sdk.view.BannerView;
import com.calnovia.wall.sdk.widget.GeneralInfo;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;
import com.calnovia.wall.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerLoader {
	/**
	 * Position in the parallel in/out animation lists for the next round; it wraps back to 0 once
	 * it reaches the list size.
	 */
	private static int currentIndex = 0;
	private static List<Animation> outAnimations;
	private static List<Animation> inAnimations;
	/**
	 * Seconds between refresh rounds; startLoading sets it to 5 and each shown ad replaces it with
	 * its own interval.
	 */
	static int refreshInterval = 5;
	/**
	 * The button and mask are rebuilt on every round and read by BannerButtonClickListener, so a
	 * tap acts on the most recent round's views.
	 */
	static ImageView downloadButton;
	static ImageView backgroundView;
	private static Boolean packageInstalled = false;	
	private static int bannerHeight;
	/**
	 * Component string of the activity allowed to show banners; empty means not yet loaded from
	 * preferences.
	 */
	private static String topActivityName = "";
	/**
	 * Number given to the next refresh thread; BannerRefreshTask compares its own name with
	 * threadCount - 1 to decide whether it is still the newest thread.
	 */
	public static int threadCount = 1;
	static UpdateScordNotifier scoreNotifier = null;	

	public static BannerView createBannerView(Context context) {
		float density = DeviceUtil.getDensity(context);
		// A density of 0 means DeviceUtil has not measured it yet, so it is read from the display
		// and stored back into DeviceUtil.density for later dp conversions.
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);
			density = dm.density;
			DeviceUtil.density = density;
		}

		// Banner height in dp; the banner image, the mask and the button created later are all 50
		// dp tall too.
		bannerHeight = 50;

		ImageView contentView = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				DeviceUtil.dpToPx(context, bannerHeight));
		contentView.setLayoutParams(lp);
		contentView.setScaleType(ScaleType.FIT_XY);

		BannerView bannerView = new BannerView(context);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				DeviceUtil.dpToPx(context, bannerHeight));
		bannerView.setLayoutParams(lp);
		bannerView.addView(contentView);

		// Records the activity that creates the banner as the one where refresh rounds are allowed
		// to load ads.
		cacheTopActivityName(context);

		return bannerView;
	}

	/**
	 * Any missing or mistyped key, including any key under "general", throws inside the try, so
	 * the whole entry becomes null and fetchAdList skips it rather than keeping a partial ad.
	 */
	private static WallInfo parseWallInfo(final JSONObject entry, int pageType) {
		WallInfo info = null;
		try {
			info = new WallInfo();
			info.id = entry.getInt("id"); // 广告ID
			info.ownerId = entry.getInt("adv_id"); // 广告拥有者ID
			info.resourceSize = entry.getInt("resourceSize"); // 广告资源大小
			info.title = entry.getString("title"); // 广告标题
			info.resourceUrl = entry.getString("resourceUrl"); // 广告下载URL
			info.fileName = entry.getString("fileName"); // 广告安装文件名
			info.packageName = entry.getString("packageName"); // 安装包名
			info.page_type = entry.getInt("page_type"); // 页面类型
			info.interval = entry.getInt("interval"); // 切换间隔(秒)
			info.adimage_url = entry.getString("adimage_url"); // 广告图片
			info.adimage_width = entry.getInt("adimage_width");
			info.adimage_height = entry.getInt("adimage_height");
			info.ad_url = entry.getString("ad_url");
			info.ad_type = entry.getInt("ad_type"); // 广告类型

			JSONObject general = entry.getJSONObject("general");
			info.generalInfo = new GeneralInfo();
			info.generalInfo.wall_icon_Url = general.getString("wall_icon_Url"); // 图标Url地址
			info.generalInfo.wall_left_first = general
					.getString("wall_left_first");
			info.generalInfo.wall_left_second = general
					.getString("wall_left_second");
			info.generalInfo.wall_left_third = general
					.getString("wall_left_third");
			info.generalInfo.wall_right = general.getString("wall_right");
			info.generalInfo.wall_desc = general.getString("wall_desc"); // 描述
		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			info = null;
		}

		return info;
	}

	/**
	 * 取列表
	 * 
	 * @param pageType
	 *            页面类型 4：banner
	 */
	public static List fetchAdList(final Context context, final int pageNo,
			final int pageType, final int pageImageType) {
		List adList = null;
		// Returns null with no network and with no response; callers treat null and an empty list
		// the same way.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			return null;
		}
		// Asks for one page of 10 ads; loadAndShowBanner passes pageNo -1, pageType 4 and image
		// type 0.
		byte[] bytes = HttpUtil
				.request(context, "http://sdk.adwall.example/EScore_Service/visit/page_adlistE.do",
						"sid=" + DeviceUtil.getSid(context) + "&uuid="
								+ DeviceUtil.getUuid(context) + "&pageNo="
								+ pageNo + "&pageSize=10&page_type=" + pageType
								+ "&image_type=" + pageImageType);
		if (bytes == null) {
			return null;
		}

		JSONObject returnJson = null;
		try {
			returnJson = Util.Bytes2Json(bytes);
			LogUtil.debug("[SDK]", "adListFromServer returnJson: "
					+ returnJson.toString());
			String status = returnJson.getString("status");
			JSONObject dataJson = returnJson.getJSONObject("data");
			if (dataJson != null) {
				if (status.equalsIgnoreCase("ok")) {
					adList = new ArrayList();
					JSONArray adArray = dataJson.getJSONArray("adList");
					// A list is returned only when the ad array is non-empty; an "ok" status with
					// zero ads falls through to the final null.
					if (adArray != null && adArray.length() > 0) {
						JSONObject entry;
						WallInfo info;
						for (int i = 0; i < adArray.length(); i++) {
							entry = adArray.getJSONObject(i);
							info = parseWallInfo(entry, pageType);
							if (info != null) {
								// Installed packages are forced to state 3, and only ads still in
								// state 0 take the state of a matching cached download entry,
								// keyed by the id as a string.
								if (AppUtil.isInstalled(context,
										info.packageName)) {
									info.state = 3;
								}
								if (info.state == 0) {
									AdCacheEntry ad = AdCache.entries
											.get(String.valueOf(info.id));
									if (ad != null) {
										info.state = ad.info.state;
									}
								}

								adList.add(info);
							}
						}

						return adList;
					}
				} else if (status.equalsIgnoreCase("error")) {
					String errCode = dataJson.getString("code");
					String errMessage = dataJson.getString("message");
				}
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "adListFromServer: " + e);
		}

		return null;
	}

	/**
	 * Each call reloads the animation lists, resets the interval to 5 seconds and starts a new
	 * refresh thread, which ends any earlier one through the name check.
	 */
	public static void startLoading(final Context context, final BannerView view, final int slot, final UpdateScordNotifier updateScordNotifier) {	
		BannerLoader.scoreNotifier = updateScordNotifier;
		WallState.loading = true;

		AnimationLoader animationLoader = new AnimationLoader(context);
		inAnimations = animationLoader.getInAnimations();
		outAnimations = animationLoader.getOutAnimations();
		refreshInterval = 5;

		Thread thread = new Thread(new BannerRefreshTask(context, view, slot));
		// Example: with threadCount 1 the thread is named "1BannerModel" and threadCount becomes
		// 2, which matches that thread's check; a second call names "2BannerModel" and sets 3, so
		// the first thread's check now looks for "2BannerModel" and its loop ends.
		thread.setName(new StringBuilder(String.valueOf(threadCount++)).append("BannerModel").toString());
		thread.start();
	}
	
	public static void cacheTopActivityName(final Context context) {
		String topActivityShortClassName = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads only the frontmost task; its top activity's component string is what later rounds
		// compare against.
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null) {
			ComponentName topActivity = list.get(0).topActivity;
			topActivityShortClassName = topActivity.toString();
		}

		// The first name ever seen is saved under "cmdName" and kept; later calls reuse the saved
		// value and never overwrite it with the current activity.
		if (topActivityShortClassName != null && topActivityName.equals("")) {
			SharedPreferences settings = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
			String cmdName = settings.getString("cmdName", "");
			if ("".equals(cmdName)) {
				topActivityName = topActivityShortClassName;
				Editor editor = settings.edit();	
				editor.putString("cmdName", topActivityName);
				editor.commit();
			} else {
				topActivityName = cmdName;
			}
		}
	}
	
	/**
	 * Runs on the refresh thread, so every view change is posted to the UI thread, which is why
	 * the context must be an Activity. Each failure path reports code 4/400 to the notifier and
	 * returns without touching the visible banner.
	 */
	static void loadAndShowBanner(final Context context, final BannerView view, final int slot) {
		if(!DeviceUtil.isNetworkAvailable(context)) {
			if (scoreNotifier != null)
				scoreNotifier.updateScoreFailed(
						4, 400, "网络异常!");
			return;
		}
		
		List adList = fetchAdList(context, -1, 4, 0);
		if (adList == null || adList.size() <= 0) {
			if (scoreNotifier != null)
				scoreNotifier.updateScoreFailed(
						4, 400, "获取数据失败!");
			return;
		}

		// Only the first ad of the page is shown in each round.
		final WallInfo info = (WallInfo) adList.get(0);
		packageInstalled = AppUtil.isInstalled(context, info.packageName);

		Drawable contentDrawable = StreamUtil.loadDrawable(context,
				info.adimage_url, null);
		if (contentDrawable == null) {
			if (scoreNotifier != null)
				scoreNotifier.updateScoreFailed(
						4, 400, "获取图片失败!");
			return;
		}

		// Only the banner image goes into this layout here, at index 0; the mask and button are
		// added at indexes 1 and 2 by BannerButtonClickListener when the image is tapped.
		RelativeLayout ll = new RelativeLayout(context);
		ll.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		downloadButton = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DeviceUtil.dpToPx(context, 122), DeviceUtil.dpToPx(context,
						50));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downloadButton.setLayoutParams(params);
		downloadButton.setScaleType(ScaleType.FIT_XY);
		// Starts hidden; the image tap checks this visibility to decide whether to show or hide
		// the overlay.
		downloadButton.setVisibility(View.GONE);
		if (packageInstalled) {
			String btnName = "openbutton.png";
			Drawable drawable = ResourceUtil.getDrawable(btnName, context);
			downloadButton.setImageDrawable(drawable);
		} else {
			String btnName = "downbutton.png";
			Drawable drawable = ResourceUtil.getDrawable(btnName, context);
			downloadButton.setImageDrawable(drawable);
		}
		downloadButton.setPadding(0, 0, 4, 0);
		
		ImageView ivBanner = new ImageView(context);
		ivBanner.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(
						context, 50)));
		ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		ivBanner.setImageDrawable(contentDrawable);

		backgroundView = createMaskView(context);

		ll.addView(ivBanner, 0);
		downloadButton.setOnClickListener(new BannerDownloadClickListener(info, context));
		ivBanner.setOnClickListener(new BannerButtonClickListener(info, context, ll));

		// Example with 3 animation pairs: rounds use 0, 1 and 2 with the index rising to 3; the
		// next round resets it to 0 and uses pair 0 without incrementing, so the round after uses
		// pair 0 again.
		if (currentIndex < inAnimations.size()) {
			view.setInAnimation(inAnimations
					.get(currentIndex));
			view.setOutAnimation(outAnimations
					.get(currentIndex));
			((Activity) context)
					.runOnUiThread(new BannerShowViewTask(view, ll));
			currentIndex++;
		} else {
			currentIndex = 0;
			view.setInAnimation(inAnimations
					.get(currentIndex));
			view.setOutAnimation(outAnimations
					.get(currentIndex));
			((Activity) context)
					.runOnUiThread(new BannerShowNextViewTask(view, ll));
		}
		
		// The server's interval, in seconds, sets the sleep after this round in BannerRefreshTask.
		refreshInterval = info.interval;
		if (scoreNotifier != null)
			scoreNotifier.updateScoreSuccess(
					4, 0, 0,
					"banner加载成功!");

		Thread statTask = new Thread(new BannerLoadStatTask(context, info));
		statTask.start();
	}

	/**
	 * Returns true only when the current top activity's component string equals the stored name.
	 * With nothing stored the name stays empty, so a non-empty component string cannot match and
	 * no ad is loaded.
	 */
	public static boolean isTopActivityMatched(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		String topActivityShortClassName = null;
		if (list != null) {
			ComponentName topActivity = list.get(0).topActivity;
			topActivityShortClassName = topActivity.toString();
		}

		// No task information means banners are not loaded this round.
		if (topActivityShortClassName == null) {
			return false;
		}

		if (topActivityName.equals("")) {
			SharedPreferences settings = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
			topActivityName = settings.getString("cmdName", "");
		}

		if (topActivityShortClassName.equals(topActivityName)) {
			return true;
		}

		return false;
	}

	/**
	 * Semi-transparent dark strip laid over the banner image when the overlay is shown.
	 */
	private static ImageView createMaskView(final Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(
						context, 50)));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundColor(Color.rgb(59, 62, 71));
		// An alpha of 150 out of 255 leaves the strip about 59% opaque.
		imageView.getBackground().setAlpha(150);

		return imageView;
	}
}
