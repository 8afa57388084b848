package com.jallanex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// Downloads an offer's apk with a notification, then shows the install prompt
public class DownloadTask extends AsyncTask<String, Void, File>
{
  public static Set<String> downloadingPackages = Collections.synchronizedSet(new HashSet<String>());
  final MJCOffersWebView activity;
  final int offerId;
  final String appName;
  final String packageName;
  final String downloadUrl;
  final String type;

  DownloadTask(MJCOffersWebView activity, int offerId, String appName, String packageName, String downloadUrl, String type)
  {
    this.activity = activity;
    this.offerId = offerId;
    this.appName = appName;
    this.packageName = packageName;
    this.downloadUrl = downloadUrl;
    this.type = type;
  }

  protected void onPreExecute()
  {
    // While the page is open, the app's install reposts it (whose unregisterReceivers ends this receiver)
    BroadcastReceiver receiver = new BroadcastReceiver()
    {
      public void onReceive(Context context, Intent intent)
      {
        if (DownloadTask.this.packageName.equals(intent.getData().getSchemeSpecificPart()))
          new OffersJavaScriptInterface(DownloadTask.this.activity).refresh();
      }
    };
    IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
    filter.addDataScheme("package");
    this.activity.registerReceiver(receiver, filter);
    MJCOffersWebView.receivers.put(this.packageName, receiver);
    notify("正在下载 " + this.appName, android.R.drawable.stat_sys_download, null);
  }

  protected File doInBackground(String... params)
  {
    try
    {
      File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
      directory.mkdirs();
      File apk = new File(directory, this.packageName + ".apk");
      HttpURLConnection connection = (HttpURLConnection)new URL(this.downloadUrl).openConnection();
      ConnectManager.copy(connection.getInputStream(), new FileOutputStream(apk));
      connection.disconnect();
      return apk;
    }
    catch (Exception exception)
    {
      LogUtil.logError("Offers", "download " + this.downloadUrl + ": " + exception);
      return null;
    }
  }

  protected void onPostExecute(File apk)
  {
    if (apk == null)
    {
      downloadingPackages.remove(this.packageName);
      notify(this.appName + " 下载失败", android.R.drawable.stat_notify_error, null);
      return;
    }
    Intent install = new Intent(Intent.ACTION_VIEW);
    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    notify(this.appName + " 下载完成,点击安装", android.R.drawable.stat_sys_download_done, PendingIntent.getActivity(this.activity, this.offerId, install, 0));
    this.activity.startActivity(install);
  }

  private void notify(String text, int icon, PendingIntent contentIntent)
  {
    Notification notification = new Notification.Builder(this.activity).setSmallIcon(icon).setTicker(text)
        .setContentTitle(this.appName).setContentText(text).setContentIntent(contentIntent).setAutoCancel(true).build();
    ((NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(this.offerId, notification);
  }
}
