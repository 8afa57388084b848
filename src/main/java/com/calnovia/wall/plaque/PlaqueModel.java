/*
 * Keeps the interstitial's state in static fields and drives its life cycle. preloadingPlaque
 * starts a PreloadTask on a new thread, which calls adListFromServer and stores the first ad, its
 * install flag and its image stream. getPlaque then builds the view from that ad and posts a
 * ShowPlaqueTask to the UI thread to show it. preloadingStatus and isShowPlaque form a small state
 * machine shared by these tasks, and the dialog, layout, mask and button fields are what the click
 * listeners act on.
 */
package com.calnovia.wall.plaque;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.view.Gravity;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.download.AdCacheEntry;
import com.calnovia.wall.sdk.net.HttpUtil;
import com.calnovia.wall.sdk.util.AppUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.util.ResourceUtil;
import com.calnovia.wall.sdk.util.Util;
import com.calnovia.wall.sdk.widget.GeneralInfo;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;
import com.calnovia.wall.sdk.widget.WallInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaqueModel {
	/**
	 * Set by PreloadTask. It picks between the open and download images for the button.
	 */
	static Boolean isInstalled = false;
	/**
	 * PreloadTask sets 0 while it runs and ShowPlaqueTask sets it back to 0 after showing, so
	 * getPlaque treats 0 as not ready.
	 */
	static int preloadingStatus = 0;//预加载状态 ：0：初始状态或刚完成 ， 1：预加载成功，2：预加载失败
	static WallInfo wallInfo;

	/**
	 * Acts as a gate. preloadingPlaque starts a task only while this is true and clears it at
	 * once; a failed preload, a failed getPlaque or a shown dialog sets it back.
	 */
	static boolean isShowPlaque = true;
	static Dialog dialog;
	static RelativeLayout plaqueRelative;
	/**
	 * The image stream is opened during preload and consumed when the view is built.
	 */
	static InputStream gifInStream;
	static ImageView maskView;
	static Button downButton;

	/**
	 * 获取插屏数据
	 * @param notifier 插屏加载结果通知回调
	 */
	public static void getPlaque(Context context, int index,
			UpdateScordNotifier notifier) {
		// The ad is shown at half the image size the server reports, for example 600 by 400
		// becomes 300 by 200 dp.
		if(preloadingStatus ==1){
			// 获得插屏View
			LinearLayout view = PlaqueModel.getPlaqueView(context, wallInfo, wallInfo.adimage_width/2, wallInfo.adimage_height/2);
			// The context is cast to Activity, so it must be an Activity to show the dialog on its
			// UI thread.
			if (context == null || ((Activity) context).isFinishing()) {
				return;
			}
			((Activity) context).runOnUiThread(new ShowPlaqueTask(context, view, notifier));
			// The show is reported on a separate thread as soon as the dialog is posted, not after
			// it appears.
			new Thread(new ReportShowTask(context)).start();
		}else if(preloadingStatus ==2){//预加载失败
			// After a failed preload, the status and gate are reset so the next preloadingPlaque
			// call can retry, and the caller gets code 1004.
			preloadingStatus = 0;
			isShowPlaque = true;
			if (notifier != null) {
				notifier.updateScoreFailed(5, 1004, "获取插屏数据失败!");
			}
		}else if(preloadingStatus == 0){//预加载正在执行
			if (notifier != null) {
				notifier.updateScoreFailed(5, 1005, "插屏数据加载中...");
			}
		}
	}

	//插屏view
	private static LinearLayout getPlaqueView(final Context context, final WallInfo wallInfo, int w, int h){
		// Builds a full-screen dark backdrop, 150 of 255 alpha, centering a RelativeLayout frame
		// sized 6 dp larger than the image in each dimension.
		LinearLayout plaqueLayout = new LinearLayout(context);
		plaqueLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		plaqueLayout.setGravity(Gravity.CENTER);
		plaqueLayout.setBackgroundColor(Color.rgb(59, 62, 71));
		plaqueLayout.getBackground().setAlpha(150);

		plaqueRelative = new RelativeLayout(context);
		plaqueRelative.setBackgroundDrawable(ResourceUtil.getDrawable("plaquebg.png", context));
		plaqueRelative.setPadding(6, 6, 6, 6);
		plaqueRelative.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, w+6), DeviceUtil.dpToPx(context, h+6)));
		plaqueRelative.setGravity(Gravity.CENTER);

		//关闭按钮
		Button closeBtn = new Button(context);
		// The close button and watermark are aligned to the image through id 123, which is set on
		// the image view below.
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 35.0F), DeviceUtil.dpToPx(context, 35.0F));
		lp0.addRule(RelativeLayout.ALIGN_RIGHT, 123);
		closeBtn.setLayoutParams(lp0);
		closeBtn.setBackgroundDrawable(ResourceUtil.getDrawable("yclose.png", context));

		ImageView water = new ImageView(context);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 50.0F), DeviceUtil.dpToPx(context, 15.0F));
		lp1.addRule(RelativeLayout.ALIGN_RIGHT, 123);
		lp1.addRule(RelativeLayout.ALIGN_BOTTOM, 123);
		water.setLayoutParams(lp1);
		water.setBackgroundDrawable(ResourceUtil.getDrawable("plaquewater.png", context));

		//下载按钮
		downButton = new Button(context);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 225.0F), DeviceUtil.dpToPx(context, 82.0F));
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		downButton.setLayoutParams(lp3);
		downButton.setVisibility(View.GONE);
		if(isInstalled){
			downButton.setBackgroundDrawable(ResourceUtil.getDrawable("openbutton.png", context));
		}else{
			downButton.setBackgroundDrawable(ResourceUtil.getDrawable("downbutton.png", context));
		}

		GifImageView gifImageView = null;
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				DeviceUtil.dpToPx(context, w), DeviceUtil.dpToPx(context, h));
		// A GIF is detected only by the image URL ending in "gif". Other images have the same
		// stream turned into a drawable and stretched with FIT_XY.
		boolean isGif = wallInfo.adimage_url.endsWith("gif") ? true : false;
		if (isGif) {
			gifImageView = new GifImageView(context, gifInStream, isGif);
			gifImageView.setId(123);
			gifImageView.setLayoutParams(lp2);
			plaqueRelative.addView(gifImageView, 0);
		} else {
			gifImageView = new GifImageView(context, gifInStream, isGif);
			gifImageView.setId(123);
			gifImageView.setLayoutParams(lp2);
			gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			gifImageView.setImageDrawable(ResourceUtil.streamToDrawable(gifInStream));
			plaqueRelative.addView(gifImageView, 0);
		}

		// The mask is made to the image's size but left out of the layout until AdClickListener
		// inserts it.
		maskView = createMaskView(context, w, h);
		plaqueRelative.addView(closeBtn, 1);
		plaqueRelative.addView(water, 2);
		plaqueLayout.addView(plaqueRelative);

		downButton.setOnClickListener(new DownloadClickListener(wallInfo, context));
		closeBtn.setOnClickListener(new CloseClickListener());

		if (gifImageView != null)
			gifImageView.setOnClickListener(new AdClickListener(wallInfo, context));

		return plaqueLayout;
	}

	/**
	 * 将index转换为请求的图片类型：index为2时取2，否则取3
	 */
	static int getImageType(int index) {
		int result = 0;
		if (index != YjfSDK.ADIMAGE_FLAG_PLAQUE_CROSS) {
			result = YjfSDK.ADIMAGE_FLAG_PLAQUE_VERTICAL;
		} else {
			result = YjfSDK.ADIMAGE_FLAG_PLAQUE_CROSS;
		}
		return result;
	}

	/**
	 * Gives the mask the same dark tint and 150 alpha as the backdrop, so it dims the image behind
	 * the download button.
	 */
	private static ImageView createMaskView(Context mContext, float width,float height) {
		ImageView plaqueImage = new ImageView(mContext);
		plaqueImage.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(mContext, width), DeviceUtil.dpToPx(mContext, height)));
		plaqueImage.setScaleType(ImageView.ScaleType.FIT_XY);
		plaqueImage.setBackgroundColor(Color.rgb(59, 62, 71));
		plaqueImage.getBackground().setAlpha(150);
		return plaqueImage;
	}

	/**
	 * 获取插屏数据
	 * @param pageNo 页数
	 * @param pageType 页面
	 * @param type 图片类型
	 */
	public static List adListFromServer(Context context, int pageNo, int pageType, int type) {
		// Returns null when offline, when the request fails, when parsing throws, when the status
		// is not OK, or when adList is empty. Otherwise it returns the parsed ads.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			return null;
		}
		// The query sends the device sid and uuid, the page, a fixed page size of 10, the page
		// type and the image type.
		String str = "sid=" + DeviceUtil.getSid(context) + "&uuid="
				+ DeviceUtil.getUuid(context) + "&pageNo=" + pageNo + "&pageSize="
				+ 10 + "&page_type=" + pageType + "&image_type=" + type;

		String url = "http://sdk.scorewall.example/EScore_Service/visit/page_adlistE.do";

		byte[] buffer = HttpUtil.request(context, url, str);
		if (buffer == null) {
			return null;
		}

		try {
			JSONObject jsonObj = Util.Bytes2Json(buffer);
			String status = jsonObj.getString("status");
			JSONObject dataObj = jsonObj.getJSONObject("data");
			if (dataObj != null) {
				if (status.equalsIgnoreCase("OK")) {
					List<WallInfo> wallList = new ArrayList<WallInfo>();

					if (pageType == 0
							|| pageType == 1
							|| pageType == 2) {
						JSONObject pageObj = dataObj.getJSONObject("wallPage");
						// Global result and page counts are stored only for page types 0 to 2, and
						// only while resultSize is still 0. The interstitial preload uses page
						// type 5, so it skips this.
						if (WallState.resultSize == 0) {
							WallState.resultSize = pageObj.getInt("resultSize");
							WallState.pageCount = pageObj.getInt("pageCount");
						}
					}

					JSONArray list = dataObj.getJSONArray("adList");
					if (list != null && list.length() > 0) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject wallInfoJsonObj = list.getJSONObject(i);
							WallInfo wallInfo = json2WallInfo(wallInfoJsonObj, pageType);

							// An entry that fails to parse comes back null and is skipped, so the
							// rest of the list is kept.
							if (wallInfo != null) {
								// An installed package forces state 3. Otherwise an ad in state 0
								// takes the state saved for its id in AdCache, so a download
								// already underway keeps its state.
								if (AppUtil.isInstalled(context, wallInfo.packageName)) {
									wallInfo.state = 3;
								}

								if (wallInfo.state == 0) {
									AdCacheEntry localEntry = AdCache.entries.get(String.valueOf(wallInfo.id));
									if (localEntry != null) {
										wallInfo.state = localEntry.info.state;
									}
								}

								wallList.add(wallInfo);
							}
						}
						return wallList;
					}

				} else if (status.equalsIgnoreCase("error")) {
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every key read here is required. A missing key or a non-numeric value for getInt throws
	 * JSONException, which is logged, and the method returns null. bannerTag is not filled from
	 * the JSON.
	 */
	private static WallInfo json2WallInfo(JSONObject json, int pageType) {
		try {
			WallInfo wallInfo = new WallInfo();
			wallInfo.id = json.getInt("id");
			wallInfo.ownerId = json.getInt("adv_id");

			wallInfo.resourceSize = json.getInt("resourceSize");
			wallInfo.title = json.getString("title");
			wallInfo.resourceUrl = json.getString("resourceUrl");
			wallInfo.fileName = json.getString("fileName");
			wallInfo.packageName = json.getString("packageName");

			wallInfo.page_type = json.getInt("page_type");
			wallInfo.interval = json.getInt("interval");
			wallInfo.adimage_url = json.getString("adimage_url");
			wallInfo.adimage_width = json.getInt("adimage_width");
			wallInfo.adimage_height = json.getInt("adimage_height");

			wallInfo.ad_url = json.getString("ad_url");
			wallInfo.ad_type = json.getInt("ad_type");

			JSONObject generalObj = json.getJSONObject("general");
			wallInfo.generalInfo = new GeneralInfo();
			wallInfo.generalInfo.wall_icon_Url = generalObj.getString("wall_icon_Url");
			wallInfo.generalInfo.wall_left_first = generalObj.getString("wall_left_first");
			wallInfo.generalInfo.wall_left_second = generalObj.getString("wall_left_second");
			wallInfo.generalInfo.wall_left_third = generalObj.getString("wall_left_third");
			wallInfo.generalInfo.wall_right = generalObj.getString("wall_right");
			wallInfo.generalInfo.wall_desc = generalObj.getString("wall_desc");

			return wallInfo;
		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
		}
		return null;
	}

	/**
	 * 预加载插屏数据
	 * @param notifier 插屏加载结果通知回调
	 */
	public static void preloadingPlaque(final Context context, final int index, final UpdateScordNotifier notifier) {

		// When offline, the caller is told with code 1005 and no task starts.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			if (notifier != null) {
				notifier.updateScoreFailed(5, 1005, "网络异常,插屏预加载失败!");
			}
		} else {
			if(isShowPlaque){
				// The gate is closed before the thread starts, so repeated calls start no second
				// preload until a failure or a shown dialog reopens it.
				isShowPlaque = false;

				new Thread(new PreloadTask(index, context, notifier)).start();
			}else{
				//已被显示或预加载中,则什么都不做
			}
		}
	}
}
