/*
 * Loads pages of wall ads from the score-wall service, keeps them in memory, and handles what a
 * list UI does with them. One lazily created instance holds the context, page size and number, the
 * listener Handler, and bufInfos, which grows with each successful page until onDestroy clears it.
 * getAdInitInfo stores the paging values and handler, then starts AdListRunnable, which calls
 * adListFromServer on a background thread. Results and errors reach the UI only as Handler
 * messages. getAdList returns bufInfos and reports, through AdIdsReporter, the ids fetched since
 * its last call.
 */
package com.calnovia.wall.scorewall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.net.HttpUtil;
import com.calnovia.wall.sdk.download.AdCacheEntry;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.util.AppUtil;
import com.calnovia.wall.sdk.util.Util;
import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.view.DetailActivity;
import com.calnovia.wall.sdk.view.WebActivity;
import com.calnovia.wall.sdk.widget.WallMessages;
import com.calnovia.wall.sdk.widget.GeneralInfo;
import com.calnovia.wall.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreAdListSDK {
	Context context;

	private int pageSize;

	private Thread wallThread;
	int pageNumber; // 当前页码
	/**
	 * Shared result list: adListFromServer appends each parsed ad, gotoDetail copies it, and
	 * onDestroy clears it; it is not cleared between pages.
	 */
	List bufInfos = new LinkedList();

	/**
	 * Total pages from the last successful response; it keeps its previous value when a request
	 * fails.
	 */
	private int pageCount;
	public static ScoreAdListSDK instance = null;
	Handler mHandler; // 广告栏handle

	/**
	 * Ads fetched but not yet reported; getAdList turns their ids into one string and then empties
	 * this list.
	 */
	private List<WallInfo> wallInfoTag = new LinkedList<WallInfo>();

	private ScoreAdListSDK() {
		pageNumber = 1;
	}

	/**
	 * Reuses the one instance but always replaces its context, so later downloads and intents use
	 * the most recent caller's context.
	 */
	public static ScoreAdListSDK getInstance(Context context) {
		if (instance == null) {
			instance = new ScoreAdListSDK();
		}
		instance.setContext(context);

		return instance;
	}

	/**
	 * 
	 * 获得初始广告列表.
	 * 
	 * @param _pageSize
	 *            每页的条目数
	 * @param _pageNo
	 *            第几页
	 * @param _listener
	 *            广告任务状态监听器
	 */

	public void getAdInitInfo(int _pageSize, int _pageNo, Handler _listener) {

		// Writing through instance reaches this same object, because the private constructor is
		// called only from getInstance.
		instance.pageSize = _pageSize;
		instance.pageNumber = _pageNo;
		instance.mHandler = _listener;

		wallThread = new Thread(new AdListRunnable(ScoreAdListSDK.this));
		wallThread.start();
	}

	/**
	 * 得到广告列表
	 * 
	 * @param context
	 *            Android的上下文对象
	 * @param index
	 *            第几页
	 * @param pageType
	 *            页面类型
	 * @param image_type
	 *            图片类型
	 */

	final List adListFromServer(final Context context, int index,
			int pageType, int image_type) {
		// Page 0 or a negative index is raised to 1, so the request never asks for a page below 1.
		if (index < 1)
			index = 1;

		String url = "http://sdk.scorewall.example/EScore_Service/visit/page_adlistE.do";

		// Example: page 2 with pageSize 10, pageType 0 and image_type 1 sends
		// pageNo=2&pageSize=10&page_type=0&image_type=1 after sid and uuid.
		String urlPara = "sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context)
				+ "&pageNo=" + index + "&pageSize=" + pageSize + "&page_type="
				+ pageType + "&image_type=" + image_type;

		List buf = null;
		// mHandler must already be set by getAdInitInfo. When offline, this posts message 6 with a
		// text and returns null without touching bufInfos.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			if (context != null) {
				Message msg = Message.obtain();
				msg.what = 6;
				Bundle bundle = new Bundle();
				bundle.putString("message", "您还没有联网");
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			return buf;
		}

		JSONObject returnJson = null;
		byte[] content = HttpUtil.request(context, url, urlPara);

		// A null body from HttpUtil is handled like the offline case: message 6 and a null return.
		if (content == null) {
			if (context != null) {
				Message msg = Message.obtain();
				msg.what = 6;
				Bundle bundle = new Bundle();
				bundle.putString("message", "请求数据为空");
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			return buf;
		}

		try {
			returnJson = Util.Bytes2Json(content);

			LogUtil.debug("[SDK]", "adListFromServer returnJson: "
					+ returnJson.toString());

			String status = returnJson.getString("status");
			JSONObject dataObject = returnJson
					.getJSONObject("data");

			// Only status ok, with page type 0, 1 or 2 and a non-empty adList, returns bufInfos.
			// Status error returns null early. An ok with no ads, any other status, or a parse
			// exception falls through to the default message below.
			if (dataObject != null) {
				if (status.equalsIgnoreCase("ok")) {
					if ((pageType == 0) || (pageType == 1) || (pageType == 2)) {
						JSONObject wallPageObj = dataObject
								.getJSONObject("wallPage");
						pageCount = wallPageObj.getInt("pageCount");
						JSONArray adArray = dataObject.getJSONArray("adList");
						if ((adArray != null) && (adArray.length() > 0)) {
							for (int i = 0; i < adArray.length(); i++) {
								JSONObject adObj = adArray.getJSONObject(i);
								WallInfo wallInfo = json2WallInfo(adObj,
										pageType);

								// Entries that json2WallInfo cannot parse are skipped, so one bad
								// entry does not drop the whole page.
								if (wallInfo != null) {
									// An installed package forces state 3. Otherwise a state-0
									// entry takes the state of the AdCache entry stored under its
									// id, if there is one.
									if (AppUtil.isInstalled(context,
											wallInfo.packageName)) {
										wallInfo.state = 3;

									}

									if (wallInfo.state == 0) {
										AdCacheEntry adCacheEntry = AdCache.entries
												.get(String
														.valueOf(wallInfo.id));
										if (adCacheEntry != null) {
											wallInfo.state = adCacheEntry.info.state;
										}
									}

									// 记录待上报的广告
									wallInfoTag.add(wallInfo);

									bufInfos.add(wallInfo);
								}
							}
							return bufInfos;
						}
					}
				} else if (status.equalsIgnoreCase("error")) {

					String code = null;
					String message = null;

					code = dataObject.getString("code");
					message = dataObject.getString("message");

					if ((pageType == 0) || (pageType == 1) || (pageType == 2)) {
						// Example: code "1003" posts message 6 and "5002" posts nothing, while any
						// other code posts message 5. All three apply only for pageType 0 and
						// carry the server's message.
						if ((code != null)
								&& code.substring(0, 1).equals("1")) {
							if (pageType == 0) {
								if (context != null) {
									Message msg = Message.obtain();
									msg.what = 6;
									Bundle bundle = new Bundle();
									bundle.putString("message", message);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
							}
						} else if ((code != null)
								&& (code.equals("5002"))) {
							// 代码5002不发送消息
						} else {

							if (pageType == 0) {
								if (context != null) {
									Message msg = Message.obtain();
									msg.what = 5;
									Bundle bundle = new Bundle();
									bundle.putString("message", message);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
							}
						}
					}
					return buf;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after an exception, a status that is neither ok nor error, or an ok with an
		// empty ad list; only pageType 0 gets the default message 5.
		if ((pageType == 0) || (pageType == 1) || (pageType == 2)) {
			if (pageType == 0) {
				if (context != null) {
					Message msg = Message.obtain();
					msg.what = 5;
					Bundle bundle = new Bundle();
					bundle.putString("message", WallMessages.defaultMessage);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		}

		return buf;
	}

	final Context getContext() {
		return context;
	}

	/**
	 * Every key read here is required: a missing key or a wrong type throws, is logged, and makes
	 * the whole entry null.
	 */
	private WallInfo json2WallInfo(JSONObject wallobj, int pageType) {
		WallInfo entry = null;
		try {
			entry = new WallInfo();
			JSONObject general = wallobj.getJSONObject("general");
			entry.generalInfo = new GeneralInfo();
			entry.generalInfo.wall_icon_Url = general
					.getString("wall_icon_Url");
			entry.generalInfo.wall_left_first = general
					.getString("wall_left_first");
			entry.generalInfo.wall_left_second = general
					.getString("wall_left_second");
			entry.generalInfo.wall_left_third = general
					.getString("wall_left_third");
			entry.generalInfo.wall_right = general.getString("wall_right");
			entry.generalInfo.wall_desc = general.getString("wall_desc");

			entry.id = wallobj.getInt("id");
			entry.ownerId = wallobj.getInt("adv_id");
			entry.resourceSize = wallobj.getInt("resourceSize");
			entry.title = wallobj.getString("title");
			entry.resourceUrl = wallobj.getString("resourceUrl");
			entry.fileName = wallobj.getString("fileName");
			entry.packageName = wallobj.getString("packageName");
			entry.isDownload = wallobj.getInt("isDownload");

			// A wall_right equal to the text "null" forces page_type 6 in place of the server's
			// page_type.
			if ((entry.generalInfo.wall_right == null)
					|| entry.generalInfo.wall_right.equals("null")) {
				entry.page_type = 6;
			} else {
				entry.page_type = wallobj.getInt("page_type");
			}

			entry.interval = wallobj.getInt("interval");
			entry.adimage_url = wallobj.getString("adimage_url");
			entry.adimage_width = wallobj.getInt("adimage_width");
			entry.adimage_height = wallobj.getInt("adimage_height");
			entry.ad_url = wallobj.getString("ad_url");

			entry.ad_type = wallobj.getInt("ad_type");

		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			return null;
		}
		return entry;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * ad_type 0 goes through DownloadManager; any other type stores the ad in WallState.current
	 * and opens WebActivity.
	 */
	public void downloadAd(WallInfo info) {

		if (info.ad_type == 0) {
			// State 2 is reset to 0 and its AdCache entry removed, so the click then starts a
			// download. Only states 0 and 3 reach handleDownloadClick; other states ignore the
			// click.
			if (info.state == 2) {
				info.state = 0;
				AdCache.entries.remove(String.valueOf(info.id));
			}

			if ((info.state == 0) || (info.state == 3))
				DownloadManager.withHandler(mHandler)
						.handleDownloadClick(context, info);
		} else {
			WallState.current = info;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		}

	}

	public void gotoDetail(WallInfo info) {
		// The detail screen gets the ad, a copy of all of bufInfos, and the ad's position in that
		// list; the position is -1 if the ad is not in it.
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("wallInfo", info);
		intent.putParcelableArrayListExtra("wallInfos", new ArrayList(bufInfos));
		intent.putExtra("adIndex", bufInfos.indexOf(info));

		context.startActivity(intent);
	}


	/**
	 * Returns null when nothing new has been fetched since the last call, even if bufInfos still
	 * holds ads. Example: after ads 12 and 15 arrive, one call reports "12,15" and clears the
	 * pending list, so a second call returns null.
	 */
	public List getAdList() {
		if ((bufInfos != null) && (wallInfoTag.size() > 0)) {
			StringBuffer ids = new StringBuffer();
			for (int i = 0; i < wallInfoTag.size(); i++) {
				if (ids.toString().length() == 0) {
					ids.append(wallInfoTag.get(i).id);
				} else
					ids.append("," + wallInfoTag.get(i).id);
			}

			new Thread(new AdIdsReporter(ScoreAdListSDK.this, ids)).start();

			wallInfoTag.clear();

			return bufInfos;
		} else
			return null;
	}

	
	/**
	 * Resets paging to page 1, interrupts a running fetch thread and empties bufInfos; wallInfoTag
	 * and pageCount are left unchanged.
	 */
	public void onDestroy() {
		pageNumber = 1;
		
		if (wallThread != null && wallThread.isAlive())
			wallThread.interrupt();
		
		if (bufInfos != null && bufInfos.size() > 0) {
			bufInfos.clear();
		}

	}

}
