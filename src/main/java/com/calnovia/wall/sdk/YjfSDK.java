package com.calnovia.wall.sdk;

import android.content.Context;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

/**
 * 广告墙SDK入口
 */
public class YjfSDK {

	public static YjfSDK instance = null;

	// 广告墙展示项目
	/**
	 * 广告项目类型:列表小
	 */
	public static final int PAGE_TYPE_LIST_SMALL = 0;

	/**
	 * 广告项目类型:列表大
	 */
	public static final int PAGE_TYPE__LIST_BIG = 1;

	/**
	 * 广告项目类型:格子
	 */
	public static final int PAGE_TYPE_GRID = 2;

	// 插屏广告样式
	/**
	 * 海报图：条幅
	 */
	public static final int ADIMAGE_FLAG_PLAQUE_CROSS = 2;

	/**
	 * 海报图：垂直
	 */
	public static final int ADIMAGE_FLAG_PLAQUE_VERTICAL = 3;

	// 上下文
	private Context context = null;
	private UpdateScordNotifier updateScordNotifier = null;

	/**
	 * 私有构造函数
	 */
	private YjfSDK() {
		super();
	}

	/**
	 * 得到YjfSDK的静态实例
	 * 
	 * @param context
	 *            上下文
	 * @param updateScordNotifier
	 *            获得积分变化事件的接口
	 * @return YjfSDK的静态实例
	 */
	public static YjfSDK getInstance(Context context, UpdateScordNotifier updateScordNotifier) {
		// The single instance is created lazily without locking, so two threads calling this at
		// once can each build one.
		if (instance == null) {
			instance = new YjfSDK();
		}
		// Every call overwrites the stored context and notifier, so the most recent caller's
		// values are what initInstance and later readers see.
		instance.setContext(context);
		instance.setUpdateScordNotifier(updateScordNotifier);
		return instance;
	}

	/**
	 * 设置context
	 * 
	 * @param context
	 *            上下文
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 设置updateScordNotifier
	 * 
	 * @param updateScordNotifier
	 *            update积分notifier
	 */
	private void setUpdateScordNotifier(UpdateScordNotifier updateScordNotifier) {
		this.updateScordNotifier = updateScordNotifier;
	}

	/**
	 * 得到UpdateScordNotifier
	 * 
	 * @return 用于更新积分的UpdateScordNotifier实例
	 */
	public UpdateScordNotifier getUpdateScordNotifier() {
		return updateScordNotifier;
	}

	/**
	 * 初始化
	 * 
	 * @param appId
	 *            媒体应用ID
	 * @param publicKey
	 *            通信密钥
	 * @param channelNo
	 *            渠道号
	 * @param releaseKey
	 *            加密key
	 */
	public void initInstance(String appId, String publicKey, String channelNo, String releaseKey) {
		// Passes whatever context and notifier the last getInstance call stored; calling this
		// before getInstance leaves both null.
		AdCache.init(appId, publicKey, channelNo, releaseKey, context, updateScordNotifier);
	}

	/**
	 * 应用退出调用，用于清理资源
	 */
	public void recordAppClose() {
		// Releases the shared ad cache, which also holds the download entries that DownloadManager
		// looks up by id.
		AdCache.release();
		System.gc();
	}

	/**
	 * 设置联运信息
	 * 
	 * @param coopInfo 
	 * 			 联运ID
	 */
	public void setCoopInfo(String coopInfo) {
		WallState.coopInfo = coopInfo;
	}
}
