package com.jallanex;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.jallanex.receiver.AppStatusReceiver;

import java.util.ArrayList;

import org.json.JSONArray;

public class SystemUtil
{
  // With "don't keep activities" (the background process limit of the developer options) the offers
  // page and its downloads are killed as soon as the user leaves them, so the user is asked to turn it off
  public static void showProcessLimitDialog(final Context context)
  {
    if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 0)
      return;
    new AlertDialog.Builder(context)
        .setTitle("提示")
        .setMessage("系统开启了“不保留活动”(后台进程限制),下载安装应用后将无法获得积分,请在开发者选项中关闭。")
        .setPositiveButton("去设置", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
          }
        })
        .setNegativeButton("取消", null)
        .show();
  }

  public static String getMetaData(Context context, String key, String defaultValue)
  {
    try
    {
      Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      Object value = metaData == null ? null : metaData.get(key);
      return value == null ? defaultValue : value.toString();
    }
    catch (PackageManager.NameNotFoundException exception)
    {
      return defaultValue;
    }
  }

  public static boolean isStatusReceiverRegistered(Context context)
  {
    try
    {
      context.getPackageManager().getReceiverInfo(new ComponentName(context, AppStatusReceiver.class), 0);
      return true;
    }
    catch (PackageManager.NameNotFoundException exception)
    {
      return false;
    }
  }

  public static boolean hasLaunchIntent(Context context, String packageName)
  {
    return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
  }

  public static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException exception)
    {
      LogUtil.logError("MijiConnect", "class not found: " + className);
      return null;
    }
  }

  // The apps the user installed (system apps left out)
  public static ArrayList<PackageInfo> getInstalledPackageInfos(Context context)
  {
    ArrayList<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
    for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0))
    {
      if ((packageInfo.applicationInfo == null) || ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0))
        packageInfos.add(packageInfo);
    }
    return packageInfos;
  }

  public static JSONArray getInstalledAppPackages(Context context)
  {
    JSONArray packages = new JSONArray();
    for (PackageInfo packageInfo : getInstalledPackageInfos(context))
      packages.put(packageInfo.packageName);
    return packages;
  }
}
