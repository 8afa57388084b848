/*
 * Collects device, network and SIM details from Android system services and caches them in static
 * fields, in WallState and in one private SharedPreferences file. saveDeviceInfo fills that cache
 * from display metrics, the telephony service and manifest meta-data. The getters then return the
 * static or WallState value, or fall back to the saved preference when the value is unset.
 * buildDeviceParams turns the same sources into a request query string, but sends only the saved
 * uuid once one exists. The remaining helpers each wrap a single system query.
 */
package com.calnovia.wall.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calnovia.wall.sdk.WallState;

import java.net.URLEncoder;

public class DeviceUtil {
	/**
	 * Static cache filled by saveDeviceInfo; it stays null until that runs, which is why
	 * getDensity and getScreenWidth fall back to the saved preferences.
	 */
	public static Float density;
	public static Integer screenWidth;
	public static Float scaledDensity;
	public static Integer screenHeight;

	public static int dpToPx(Context context, float dpValue) {
		// Rounds half up: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px. If no density was ever
		// saved, the scale is 0 and every result is 0.
		float scale = getDensity(context);
		return (int) (dpValue * scale + 0.5f);
	}
	// 获取操作系统版本
	public static String getOsVersion() {
		return "Android" + Build.VERSION.RELEASE;
	}

	/**
	 * 构造设备信息,请求时使用
	 */
	public static String buildDeviceParams(Context context) {

		String deviceParams;
		String uuid = getUuid(context);
		// A saved uuid replaces every other field, so the result is just "uuid=<value>". The long
		// form is built only when the uuid is empty, and it then ends with an empty "uuid=".
		if (!uuid.equals("")) {
			deviceParams = "uuid=" + uuid;
		} else {
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			String imei = getImei(tm);
			String telNum = getPhoneNumber(tm);
			String carrier = getOperatorName(tm);
			String brand = getBrand();

			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

			String phoneModel = getPhoneModel();
			String operatorCode = getSubscriberId(tm);
			String networkType = getNetworkType(context);
			String os = getOsVersion();
			String screenwidth = getShortSide(dm);
			String screenheight = getLongSide(dm);
			
			// Only the carrier is URL-encoded here, and the brand inside getBrand; every other
			// value is inserted exactly as returned.
			deviceParams = "imei=" + imei + "&telModel=" + phoneModel + "&netEnv=" + networkType + "&areaCode=" + operatorCode 
					+ "&telNum=" + telNum + "&operator=" + URLEncoder.encode(carrier) + "&os=" + os + "&brand=" + brand + "&sw="
					+ screenwidth + "&sh=" + screenheight + "&uuid=" + uuid;
		}

		return deviceParams;
	}

	// 保存设备信息到sharedpreference
	public static void saveDeviceInfo(Context context) {
		try {
		    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
		    TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            SharedPreferences pres = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
            
            // 从系统获取imsi
            String imsi = getImsi(tm);
            WallState.imsi = imsi;
            
            // Width and height are swapped when needed so that the stored width is always the
            // short side. For example, a 1920x1080 reading is saved as width 1080 and height 1920,
            // matching getShortSide and getLongSide.
            screenWidth = Integer.valueOf(Math.round(dm.widthPixels));
            screenHeight = Integer.valueOf(Math.round(dm.heightPixels));
            if(screenWidth > screenHeight) {
            	screenWidth = Integer.valueOf(Math.round(dm.heightPixels));
            	screenHeight = Integer.valueOf(Math.round(dm.widthPixels));
            }
            
            // Each value goes through its own editor and commit, so each one is written
            // synchronously before the next starts.
            pres.edit().putInt("SCREEN_WIDTH", screenWidth).commit();
            pres.edit().putInt("SCREEN_HEIGHT", screenHeight).commit();
            pres.edit().putFloat("SCALE", dm.density).commit();
            pres.edit().putFloat("FONTSCALE", dm.scaledDensity).commit();
            pres.edit().putString("IMSI", imsi).commit();
	    	density = dm.density;
	    	scaledDensity = dm.scaledDensity;
	    	
		    //从  <meta-data>标签中取值  开始
	    	Bundle bundle = appInfo.metaData;
		    if (bundle != null) {

		    	try {
		    		// 尝试获取appid和appkey
		    		String appId = bundle.get("YJF_APP_ID").toString();
			    	String appKey = bundle.get("YJF_APP_KEY").toString();
			    	String devId = bundle.get("YJF_DEV_ID").toString();
			    	String appChannel = bundle.get("YJF_APP_CHANNEL").toString();
			    	WallState.appId = appId;
			    	WallState.appKey = appKey;
			    	WallState.devId = devId;
			    	WallState.appChannel = appChannel;
			    	
			    	pres.edit().putString("APP_ID", WallState.appId).commit();
			    	pres.edit().putString("APP_KEY", WallState.appKey).commit();
			    	pres.edit().putString("DEV_ID", WallState.devId).commit();
			    	pres.edit().putString("APP_CHANNEL", WallState.appChannel).commit();
				} catch (Exception e) {
					// meta-data缺失时使用已保存的值
					WallState.appId = pres.getString("APP_ID", "");
					WallState.appKey = pres.getString("APP_KEY", "");
					WallState.devId = pres.getString("DEV_ID", "");
					WallState.appChannel = pres.getString("APP_CHANNEL", "");
				}
				
		    } else {
		    	// With no meta-data bundle at all, the same saved values are used, and each
		    	// defaults to an empty string.
		    	WallState.appId = pres.getString("APP_ID", "");
				WallState.appKey = pres.getString("APP_KEY", "");
				WallState.devId = pres.getString("DEV_ID", "");
				WallState.appChannel = pres.getString("APP_CHANNEL", "");
		    }
		} catch (PackageManager.NameNotFoundException e) {
			// These catches only log. Fields assigned before the failure keep their new values,
			// and the ones after it keep their old ones.
			LogUtil.error("[ERR]", "getMetaData: "+e);
		} catch (NullPointerException e) {
			LogUtil.error("[ERR]", "getMetaData: "+e);
		}
	}

	public static Float getDensity(Context context) {
		// Before saveDeviceInfo has run, this returns the saved SCALE, or 0.0 if none was ever
		// stored.
		if(DeviceUtil.density == null) {
			SharedPreferences pres = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			return pres.getFloat("SCALE", 0.00f);
		}
		return DeviceUtil.density;
	}
	public static Integer getScreenWidth(Context context) {
		// Returns the saved short side, or 0 when nothing was stored.
		if(DeviceUtil.screenWidth == null) {
			SharedPreferences pres = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			return pres.getInt("SCREEN_WIDTH", 0);
		}
		return DeviceUtil.screenWidth;
	}
	
	public static String getAppId(Context context) {
		// The four getters below follow one pattern: when the WallState value is the empty string,
		// they return the saved preference instead.
		if(WallState.appId == "") {
			SharedPreferences pres = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			return pres.getString("APP_ID", "");
		}
		return WallState.appId;
	}
	public static String getAppKey(Context context) {
		if(WallState.appKey == "") {
			SharedPreferences pres = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			return pres.getString("APP_KEY", "");
		}
		return WallState.appKey;
	}
	public static String getAppChannel(Context context) {
		if(WallState.appChannel == "") {
			SharedPreferences pres = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			return pres.getString("APP_CHANNEL", "");
		}
		return WallState.appChannel;
	}
    public static String getSavedImsi(Context context) {
        if(WallState.imsi == "") {
            SharedPreferences pres = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
            return pres.getString("IMSI", "");
        }
        return WallState.imsi;
    }

	// 获取机型
	private static String getPhoneModel() {
		// Lower-cases and strips spaces, so a model "Pixel 7" becomes "pixel7".
		return Build.MODEL.toLowerCase().replace(" ", "");
	}

	// 获取mac address
	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		return info.getMacAddress();
	}

	// 获取连接的wifi的mac address
	public static String getBssid(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		return info.getBSSID();
	}

	// 获取网络类型,CMNET的CMWAP
	private static String getNetworkType(Context context) {
		String networktype = "NONET";
		// Any exception, such as a null cursor, is swallowed, and the method returns whatever
		// networktype held at that moment, starting from "NONET".
		try {
			Cursor c = context.getContentResolver().query(WallState.apnUri, new String[] { "_id", "apn", "type" }, null,
					null, null);
			c.moveToFirst();

			// An APN query with no rows is treated as "WIFIAndCMNET".
			if (c.getCount() != 0) {
				if (c.isAfterLast()) {
					Cursor cr = context.getContentResolver().query(WallState.apnUri, null, null, null, null);
					cr.moveToFirst();

					String userPlase = cr.getString(cr.getColumnIndex("user"));
					if (userPlase.equalsIgnoreCase("ctnet")) {
						networktype = "WIFIAndCMNET";
					} else {
						networktype = "NONET";
					}
					cr.close();
				} else {

					// 当前网络的类型
					String apn = c.getString(1);
					// The first row's APN name is matched without regard to case. Names in the
					// first group give "WIFIAndCMNET", those in the second give "CMWAP", and any
					// other name gives "NONET".
					if (apn.equalsIgnoreCase("cmnet") || apn.equalsIgnoreCase("3gnet")
							|| apn.equalsIgnoreCase("uninet") || apn.equalsIgnoreCase("#777")
							|| apn.equalsIgnoreCase("ctnet") || apn.equalsIgnoreCase("internet")) {
						networktype = "WIFIAndCMNET";
					} else if (apn.equalsIgnoreCase("cmwap") || apn.equalsIgnoreCase("3gwap")
							|| apn.equalsIgnoreCase("uniwap")) {
						networktype = "CMWAP";
					} else {
						networktype = "NONET";
					}
					
				}
			} else {
				networktype = "WIFIAndCMNET";
			}
			c.close();
		} catch (Exception e) {
		}
		return networktype;
	}

	// 获取运营商名称
	private static String getOperatorName(TelephonyManager tm) {
		String ProvidersName = "";
		String simOperator = tm.getSimOperator();
		// An empty operator code, or any code other than the four listed, yields an empty name.
		if (simOperator.length() > 0) {
			if (simOperator.equals("46000") || simOperator.equals("46002")) {
				ProvidersName = "China Mobile";
			} else if (simOperator.equals("46001")) {
				ProvidersName = "China Unicom";
			} else if (simOperator.equals("46003")) {
				ProvidersName = "China Telecom";
			}
		}
		return ProvidersName;
	}

	// 获取品牌
	private static String getBrand() {
		// Uses the brand when the manufacturer is null or empty, then lower-cases and URL-encodes
		// the result.
		String manufacturer = (Build.MANUFACTURER==null || Build.MANUFACTURER.equals("")) ? 
				Build.BRAND.toLowerCase() : Build.MANUFACTURER.toLowerCase();
		return URLEncoder.encode(manufacturer);
	}

	// 获取屏幕短边像素
	private static String getShortSide(DisplayMetrics dm) {
		// 比较分辨率
		if (dm.widthPixels <= dm.heightPixels) {
			// On a tie the width is returned. Both 1080x1920 and 1920x1080 give "1080".
			return String.valueOf(Math.round(dm.widthPixels));
		} else {
			return String.valueOf(Math.round(dm.heightPixels));
		}
	}
	// 获取长的长度
	private static String getLongSide(DisplayMetrics dm) {
		// 比较分辨率
		if (dm.widthPixels <= dm.heightPixels) {
			// Mirror of getShortSide: both 1080x1920 and 1920x1080 give "1920".
			return String.valueOf(Math.round(dm.heightPixels));
		} else {
			return String.valueOf(Math.round(dm.widthPixels));
		}
	}

	// 获取imei
	private static String getImei(TelephonyManager tm) {
		return tm.getDeviceId();
	}

	// imsi
	public static String getImsi(TelephonyManager tm) {
		// Same call as getSubscriberId below. This one feeds the IMSI saved by saveDeviceInfo, and
		// the other feeds the areaCode parameter.
		return tm.getSubscriberId();
	}

	// 区号参数使用imsi
	private static String getSubscriberId(TelephonyManager tm) {
		return tm.getSubscriberId();
	}

	private static String getPhoneNumber(TelephonyManager tm) {
		// Always empty, so the telNum parameter is always sent blank.
		return "";
	}

	// 网络是否可用
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself available.
		if (null != info && info.isAvailable()) {
			return true;
		}
		return false;
	}
	public static String getUuid(Context context) {
		SharedPreferences pres = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		// Empty when no uuid has been saved, which makes buildDeviceParams build the long form.
		String uuid = pres.getString("uuid", "");
		return uuid;
	}
	
	public static String getSid(Context context) {
		SharedPreferences pres = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		// Returns an empty string when no sid has been saved.
		String sid = pres.getString("sid", "");
		return sid;
	}
}
