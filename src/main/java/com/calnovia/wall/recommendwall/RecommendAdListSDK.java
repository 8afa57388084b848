/*
 * Loads paged ad lists from the server through one shared instance. getAdInitInfo stores the page
 * size, page number and handler, then starts an AdListLoader thread that calls adListFromServer,
 * which appends parsed ads to bufInfos and wallInfoTag. getAdList reports the ids of newly added
 * ads and returns the accumulated list. downloadAd and gotoDetail act on entries of that list, and
 * onDestroy resets the paging and empties it.
 */
package com.calnovia.wall.recommendwall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.download.AdCacheEntry;
import com.calnovia.wall.sdk.download.DownloadManager;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.net.HttpUtil;
import com.calnovia.wall.sdk.util.AppUtil;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.util.LogUtil;
import com.calnovia.wall.sdk.util.Util;
import com.calnovia.wall.sdk.view.DetailActivity;
import com.calnovia.wall.sdk.view.WebActivity;
import com.calnovia.wall.sdk.widget.GeneralInfo;
import com.calnovia.wall.sdk.widget.WallInfo;
import com.calnovia.wall.sdk.widget.WallMessages;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAdListSDK {
	public static RecommendAdListSDK instance = null;
	
	Context context;

	int pageNumber = 1;// 页码默认
	
	private Thread wallThread;				// 获取墙墙列表的线程
	
	/**
	 * Grows across every page loaded since the last onDestroy; adListFromServer returns this same
	 * list, not a list for one page.
	 */
	List bufInfos = new LinkedList();

	Handler mHandler;// 接收线程消息的句柄
	
	private int pageCount;// 页数
	
	private int pageSize;// 每页条数
	
	/**
	 * Holds the ads added since the last getAdList call; getAdList reports their ids and then
	 * empties it.
	 */
	private List<WallInfo> wallInfoTag = new LinkedList<WallInfo>();// 待上报显示的新加载信息

	private RecommendAdListSDK() {
	}

	/**
	 * Each call replaces the stored context, so later loads, downloads and activity launches use
	 * the context passed most recently.
	 */
	public static RecommendAdListSDK getInstance(Context Context) {
		if (instance == null) {
			instance = new RecommendAdListSDK();
		}
		instance.setContext(Context);
		return instance;
	}

	/**
	 * 在后台线程加载广告列表
	 * 
	 * @param pageSize
	 *            每页条数
	 * @param pageNumber
	 *            页码
	 * @param mHandler
	 *            接收线程消息的句柄
	 */
	public void getAdInitInfo(int pageSize, int pageNumber, Handler mHandler) {
		instance.pageSize = pageSize;
		instance.pageNumber = pageNumber;
		instance.mHandler = mHandler;
		// The loader reads pageSize, pageNumber and mHandler from the instance, so they are set
		// before the thread starts.
		wallThread = new Thread(new AdListLoader(this));
		wallThread.start();
	}
	
	/**
	 * 获取广告列表
	 */
	public List getAdList() {
		// Returns null while nothing is loaded; otherwise joins the new ids with commas, e.g. ids
		// 7 and 9 give "7,9".
		if (bufInfos != null && bufInfos.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < wallInfoTag.size(); i++) {
				if (buffer.toString().length() == 0) {
					buffer.append(wallInfoTag.get(i).id);
				} else {
					buffer.append("," + wallInfoTag.get(i).id);
				}
			}
			new Thread(new AdReportTask(this, buffer)).start();// 列表显示上报线程

			// Cleared only after the report text is built, so a later getAdList call does not
			// report these ids again. The list returned is the shared bufInfos itself.
			wallInfoTag.clear();
			return bufInfos;
		}
		return null;
	}
	
	/**
	 * 获取页数
	 * 
	 * @return 页数
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 获取每页条数
	 * 
	 * @return 每页条数
	 */
	public int getPageSize() {
		return pageSize;
	}
	
	public void onDestroy() {
		// Resets the paging and drops the loaded ads, so the next load starts at page 1 with an
		// empty list.
		pageNumber = 1;
		if (wallThread != null) {
			if (wallThread.isAlive()) {
				wallThread.interrupt();
			}
		}
		if (bufInfos != null && bufInfos.size() > 0) {
			bufInfos.clear();
		}
	}

	/**
	 * 下载
	 * 
	 * @param info
	 */
	public void downloadAd(WallInfo info) {
		if (info.ad_type == 0) {
			// For ad_type 0, state 2 is reset to 0 and its cache entry removed, so the check below
			// passes it to the download manager. States 0 and 3 also go there, and other states do
			// nothing.
			if (info.state == 2) {
				info.state = 0;
				AdCache.entries.remove(String.valueOf(info.id));
			}

			if ((info.state == 0)
					| (info.state == 3)) {
				DownloadManager.withHandler(mHandler).handleDownloadClick(context, info);
			}
		} else {
			// Any other ad type opens WebActivity; the ad is put in the static WallState.current,
			// not in the intent.
			WallState.current = info;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 详细信息页面
	 */
	public void gotoDetail(WallInfo info) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("wallInfo", info);
		// The detail screen gets a copy of the whole list plus the clicked ad's position; indexOf
		// gives -1 if info is not in bufInfos.
		intent.putParcelableArrayListExtra("wallInfos", new ArrayList(bufInfos));
		intent.putExtra("adIndex", bufInfos.indexOf(info));
		context.startActivity(intent);
	}

	/**
	 * 获取列表信息(从网络)
	 * 
	 * @param context
	 * @param pageNumber
	 * @param pageType
	 * @param imageType
	 * @return 广告列表, 失败时为null
	 */
	final List adListFromServer(Context context, int pageNumber,
			int pageType, int imageType) {
		// A page number below 1, such as 0 or -3, is requested as page 1.
		if (pageNumber < 1)
			pageNumber = 1;
		String param = "sid=" + DeviceUtil.getSid(context) + "&uuid="
				+ DeviceUtil.getUuid(context) + "&pageNo=" + pageNumber + "&pageSize="
				+ this.pageSize + "&page_type=" + pageType +  "&image_type=" + imageType;
		// With no network, or no response body, null is returned before any handler message is
		// sent.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			return null;
		}

		byte[] Json = HttpUtil
				.request(context, "http://api.adwall.example/EScore_Service/visit/page_adlistE.do", param);
		if (Json == null)
			return null;

		try {
			JSONObject returnJson = Util.Bytes2Json(Json);
			LogUtil.debug("[SDK]", "adListFromServer returnJson: " + returnJson.toString());
			// A missing status or data key throws, and control goes through the catch to the
			// default message below.
			String result = returnJson.getString("status");
			JSONObject data = returnJson.getJSONObject("data");
			
			if (data != null) {
				// 返回成功
				if (result.equalsIgnoreCase("ok")) {
					
					// 请求推荐墙墙内容显示
					if(pageType==0||pageType==1||pageType==2){
						// 先解析分页对象
						JSONObject wallPageObj = data.getJSONObject("wallPage");
						pageCount = wallPageObj.getInt("pageCount");
						JSONArray jsonArray = data.getJSONArray("adList");// 广告对象
						if (jsonArray != null) {
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject dataJson = jsonArray
												.getJSONObject(i);
										// An ad that fails to parse comes back null and is skipped
										// without stopping the loop.
										WallInfo wInfo = json2WallInfo(dataJson,pageType);
										if (wInfo != null) {
											// An installed package sets state 3; otherwise a state
											// still at 0 is copied from a cached download entry
											// with the same id, if there is one.
											if (AppUtil.isInstalled(context,
													wInfo.packageName)) {
												wInfo.state = 3;
											}
											if (wInfo.state == 0) {
												AdCacheEntry cacheEntry = AdCache.entries
														.get(String.valueOf(wInfo.id));
												if (cacheEntry != null) {
													wInfo.state = cacheEntry.info.state;
												}
											}
											bufInfos.add(wInfo);
											wallInfoTag.add(wInfo);// 新加载信息放入待上报列表,以便发送显示信息

										}
									}
									// Returns the whole accumulated list. An empty adList array
									// skips this return, ends at the default message and returns
									// null.
									return bufInfos;
								}
						}
					}

				} else if (result.equalsIgnoreCase("error")) {
					String errorSta = data.getString("code");
					String errorMsg = data.getString("message");

					// 请求推荐墙墙内容显示
					if(pageType==0||pageType==1||pageType==2){
						// For page type 0, a code starting with "1" sends message 6 with the
						// server text, "5002" sends nothing, and any other code sends message 5.
						// Every branch then also reaches the default message below. An empty code
						// throws in substring and ends in the catch.
						if ((errorSta != null)
								&& (errorSta.substring(0, 1).equals("1"))) {
							if ((pageType == 0) && (context != null)) {// 展示错误信息
								Message msg = Message.obtain();
								msg.what = 6;
								Bundle b = new Bundle();
								b.putString("message", errorMsg);
								msg.setData(b);
								mHandler.sendMessage(msg);
							}
						} else if ((errorSta != null)
								&& errorSta.equals("5002")) {
						} else {
							if ((pageType == 0) && (context != null)) {
								Message msg = Message.obtain();
								msg.what = 5;
								Bundle b = new Bundle();
								b.putString("message", errorMsg);
								msg.setData(b);
								mHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 请求推荐墙墙内容显示
		if(pageType==0||pageType==1||pageType==2){
			// Every path that does not return the list ends here; for page type 0 the handler gets
			// message 5 with the default text.
			if ((pageType == 0) && (context != null)) {// 展示错误信息
				Message msg = Message.obtain();
				msg.what = 5;
				Bundle b = new Bundle();
				b.putString("message", WallMessages.defaultMessage);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}
		return null;
	}

	/**
	 * 将获取到的json串转换为内部的WallInfo对象
	 * 
	 * @param json
	 * @return 解析失败时为null
	 */
	private WallInfo json2WallInfo(JSONObject json,int pageType) {
		WallInfo info = null;
		try {
			// Every field uses a throwing getter, so an absent or mistyped key in the ad or in its
			// general object makes the whole ad null.
			info = new WallInfo();
			info.id = json.getInt("id");
			info.ownerId = json.getInt("adv_id");
			info.resourceSize = json.getInt("resourceSize");
			info.title = json.getString("title");
			info.resourceUrl = json.getString("resourceUrl");
			info.fileName = json.getString("fileName");
			info.packageName = json.getString("packageName");

			info.page_type = json.getInt("page_type");
			info.interval = json.getInt("interval");

			info.adimage_url = json.getString("adimage_url");
			info.adimage_width = json.getInt("adimage_width");
			info.adimage_height = json.getInt("adimage_height");
			info.ad_url = json.getString("ad_url");
			info.ad_type = json.getInt("ad_type");

			JSONObject general = json.getJSONObject("general");
			info.generalInfo = new GeneralInfo();// 获得general内容
			info.generalInfo.wall_icon_Url = general
					.getString("wall_icon_Url");
			info.generalInfo.wall_left_first = general
					.getString("wall_left_first");
			info.generalInfo.wall_left_second = general
					.getString("wall_left_second");
			info.generalInfo.wall_left_third = general
					.getString("wall_left_third");
			info.generalInfo.wall_right = general.getString("wall_right");
			info.generalInfo.wall_desc = general.getString("wall_desc");

		} catch (Exception ex) {
			LogUtil.error("[ERR]", "json2WallInfo: " + ex);
			info = null;
		}
		return info;
	}
	
	private void setContext(Context context) {
		this.context = context;
	}
}
