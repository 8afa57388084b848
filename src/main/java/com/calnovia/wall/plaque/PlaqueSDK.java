/*
 * Public entry point for interstitial ads. It keeps one shared instance holding the latest context
 * and notifier, and forwards calls to PlaqueModel only when the stored "plaqueShow" preference is
 * present and not "0". getInstance must run before getPlaque or preloadingPlaque, because it is
 * where the preferences object is set.
 */
package com.calnovia.wall.plaque;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

/**
 * 积分墙插屏API对外接口
 */
public class PlaqueSDK {
	Context context = null;
	UpdateScordNotifier updateScordNotifier = null;
	public static PlaqueSDK instance = null;
	private SharedPreferences sp;

	/**
	 * 初始化PlaqueSDK，并返回初始化后的PlaqueSDK实例对象
	 */
	public static PlaqueSDK getInstance(Context context, UpdateScordNotifier updateScordNotifier) {
		// Every call replaces the stored context and reloads the preferences; a null notifier
		// keeps the one already stored.
		if (instance == null) instance = new PlaqueSDK();
		instance.setContext(context);
		instance.sp = context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		if (updateScordNotifier != null){
			instance.setUpdateScordNotifier(updateScordNotifier);
		}
		return instance;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private void setUpdateScordNotifier(UpdateScordNotifier updateScordNotifier) {
		this.updateScordNotifier = updateScordNotifier;
	}

	/**
	 * 加载插屏数据
	 */
	public void getPlaque(int index){
		// A missing key reads as "0" and disables the interstitial; any other value enables it.
		String plaqueShow = sp.getString("plaqueShow", "0");
		if(plaqueShow != null && !plaqueShow.equals("0")){
			PlaqueModel.getPlaque(context, index, updateScordNotifier);
		}
	}

	public UpdateScordNotifier getUpdateScordNotifier() {
		return updateScordNotifier;
	}

	/**
	 * 预加载插屏数据
	 */
	public void preloadingPlaque(final int index) {
		String plaqueShow = sp.getString("plaqueShow", "0");
		if(plaqueShow != null && !plaqueShow.equals("0")){

			// Without a stored uuid, YjfSDK is first initialized with empty arguments and a
			// PreloadNotifier that starts the preload once initialization reports success.
			if(DeviceUtil.getUuid(context) == null || DeviceUtil.getUuid(context).equals("")) {
				YjfSDK yijifenSDK = YjfSDK.getInstance(context, new PreloadNotifier(this, index));
				yijifenSDK.initInstance("", "", "", "");
			}else{
				PlaqueModel.preloadingPlaque(context, index, updateScordNotifier);
			}
		}
	}


}
