package com.jallanex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// What the SDK keeps on the device: the installed apps last scanned, and the offers whose step is
// reported once their app is installed
public class LocalAppStore
{
  private static SharedPreferences store(Context context)
  {
    return context.getSharedPreferences("miji_local", Context.MODE_PRIVATE);
  }

  static void replaceAll(Context context, ArrayList<PackageInfo> packageInfos) throws JSONException
  {
    JSONArray apps = new JSONArray();
    for (PackageInfo packageInfo : packageInfos)
      apps.put(new JSONObject().put("pn", packageInfo.packageName).put("vn", packageInfo.versionName));
    store(context).edit().putString("apps", apps.toString()).commit();
  }

  static JSONArray getApps(Context context) throws JSONException
  {
    return new JSONArray(store(context).getString("apps", "[]"));
  }

  static void saveOffer(Context context, int offerId, String packageName, String type)
  {
    store(context).edit().putString("offer." + packageName, offerId + ":" + type).commit();
  }

  // The offer id and type recorded for the package, removed from the store; null when none
  public static synchronized String[] takeOffer(Context context, String packageName)
  {
    String offer = store(context).getString("offer." + packageName, null);
    if (offer == null)
      return null;
    store(context).edit().remove("offer." + packageName).commit();
    return offer.split(":");
  }
}
