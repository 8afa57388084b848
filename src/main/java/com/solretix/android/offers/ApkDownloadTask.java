/*
 * Downloads an APK in the background into a fixed folder on external storage, resuming from the
 * bytes already on disk with an HTTP Range request and retrying after failures. The constructor
 * resolves the target file, takes a notification id per ad id from the static maps and decides
 * whether a start toast appears. doInBackground runs downloadFile, which posts a notification and
 * sends [percent, notification id] pairs through onProgressUpdate into updateNotification. The
 * total size is kept in secure storage under the hash of the file name, so later tasks can tell
 * whether a file is complete. onPostExecute checks whether the file parses as a package archive,
 * then either launches the installer or records failure.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.solretix.android.offers.webView.ProxyHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

class ApkDownloadTask extends AsyncTask {
  /**
   * Maps each ad id to the notification id its downloads use. An entry is added in the constructor
   * and removed here only in onPostExecute's success branch; isDownloading reads it.
   */
  static HashMap<String, Integer> activeDownloads = new HashMap<String, Integer>();
  /**
   * Per ad id outcome flag: true when a task is built, false when onPostExecute finds no valid
   * archive, removed on success.
   */
  static HashMap<String, Boolean> downloadSuccess = new HashMap<String, Boolean>();
  private String adId;
  private String url;
  private String extension;
  private String fileName;
  private File apkFile;
  private long contentLength;
  /**
   * Shared counter for new notification ids, seeded from OffersHelper.randomInt(40000, 41000) and
   * raised by one for each ad id not yet in activeDownloads.
   */
  private static int notificationId = OffersHelper.randomInt(40000, 41000);
  private int taskNotificationId;
  private static int timeout = 30000;
  private Context context;
  private int layoutId;
  private int iconId;
  private int progressBarId;
  private int titleId;
  private int progressTextId;
  private NotificationManager notificationManager = null;
  private Notification notification = null;
  private StoredRecord downloadRecord = new StoredRecord();
  private PendingIntent pendingIntent;
  private ApkDownloadListener listener;
  private String appName;
  /**
   * Only passes that throw count toward this limit.
   */
  private final int maxRetries = 5;
  private int retryCount = 0;
  /**
   * True when the file on disk already parses as a package archive, in which case downloadFile
   * skips the network.
   */
  private boolean alreadyDownloaded = false;

  public ApkDownloadTask(Context context, String adId, String apkUrl, String name)
  {
    this.adId = adId;
    this.context = context;
    // The storage check only shows a warning; the task is still built.
    if (OffersHelper.isLowStorage(5)) {
      Toast.makeText(this.context, "您的储存卡容量已不足" + 5 + "M", Toast.LENGTH_LONG).show();
    }
    this.url = apkUrl;
    this.fileName = this.url.substring(this.url.lastIndexOf('/') + 1, this.url.length());
    this.extension = this.url.substring(this.url.lastIndexOf('.') + 1, this.url.length());

    this.apkFile = getDownloadFile(this.fileName);
    this.appName = name;
    // A repeat task for the same ad id reuses its stored id and also moves the shared counter to
    // it, while a new ad id takes the next counter value.
    if (!activeDownloads.containsKey(this.adId)) {
      notificationId += 1;
      activeDownloads.put(this.adId, new Integer(notificationId));
    } else {
      notificationId = activeDownloads.get(this.adId).intValue();
    }
    this.taskNotificationId = notificationId;
    downloadSuccess.put(this.adId, Boolean.valueOf(true));
    Resources myResources = context.getResources();
    String myPackageName = context.getPackageName();
    // Resource ids are looked up by name in the host app's package; getIdentifier returns 0 for an
    // absent name.
    this.layoutId = myResources.getIdentifier("solretix_sliding_download_notification", "layout", myPackageName);
    this.iconId = myResources.getIdentifier("solretix_appIcon", "id", myPackageName);
    this.progressBarId = myResources.getIdentifier("solretix_progress_bar", "id", myPackageName);
    this.titleId = myResources.getIdentifier("solretix_title", "id", myPackageName);
    this.progressTextId = myResources.getIdentifier("solretix_progress_text", "id", myPackageName);
    this.alreadyDownloaded = OffersHelper.isPackageArchiveValid(this.context, this.apkFile.getAbsolutePath());
    // The size key is the decimal hash code of the file name, the same key that saveFileSize and
    // downloadFile use. The toast appears only when the file is neither complete nor already a
    // valid archive.
    if (!isDownloadComplete(this.context, this.apkFile, String.valueOf(this.apkFile.getName().hashCode())) && !this.alreadyDownloaded)
      Toast.makeText(this.context, "开始下载应用：" + this.appName, Toast.LENGTH_LONG).show();
  }

  /**
   * Keeps the larger of the reported and stored lengths, because a ranged reply reports only the
   * bytes still to come and getContentLength gives -1 when the length is unknown. Example: stored
   * 1000, a resume after 600 bytes reports 400, so 1000 is kept and returned.
   */
  private long saveFileSize(long contentLength, String key)
    {
      long locContentLength = OffersHelper.getSecureLong(this.context, "IntegralFileSize", key);
      if (contentLength > locContentLength)
        OffersHelper.putSecureLong(this.context, "IntegralFileSize", key, contentLength);
      else
        contentLength = locContentLength;
      return contentLength;
    }

  static File getDownloadFile(String fileName)
  {
    String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    baseDir = baseDir + "/ddle/OFFERS/DOWNLOAD";
    File dir = new File(baseDir);
    if (!dir.exists())
      dir.mkdirs();
    File downLoadFile = new File(dir, fileName);
    return downLoadFile;
  }

  /**
   * Returns 0 for a missing path or a directory, so a fresh download requests bytes=0-.
   */
  public static long fileLength(File apkFile)
  {
    long length = 0L;
    if ((apkFile.exists()) && (apkFile.isFile())) {
      try {
        length = apkFile.length();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return length;
  }

  /**
   * Reads the package name from an APK without installing it, or returns "" when the archive
   * cannot be parsed.
   */
  public static String getArchivePackageName(Context context, String filePath) {
    PackageManager pm = context.getPackageManager();
    PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
    if (info != null) {
      return info.applicationInfo.packageName;
    }
    return "";
  }

  /**
   * Uses the apkFile field, not the argument, and the third argument is the size key. Example:
   * with 5000 stored, a 4999-byte file gives false and 5000 gives true; no stored size or an empty
   * file also gives false.
   */
  private boolean isDownloadComplete(Context context, File apkFile, String packageName)
  {
    long contentlength = OffersHelper.getSecureLong(this.context, "IntegralFileSize", packageName);
    if ((contentlength == 0L) || (this.apkFile.length() == 0L) || (this.apkFile.length() < contentlength)) {
      return false;
    }
    return true;
  }

  public static boolean isDownloading(String adId)
  {
    return activeDownloads.containsKey(adId);
  }

  protected Object downloadFile(String[] urls)
  {
    // result[0] is the status (0, or -1 once any pass threw) and result[1] is the notification id
    // that onPostExecute cancels.
    int[] result = { 0, this.taskNotificationId };

    // No transfer is needed, but a notification with icon 0 still goes up so that onPostExecute
    // has a manager to cancel with.
    if (this.alreadyDownloaded)
    {
      showNotification(0, "", this.adId, result[1]);
      return result;
    }
    if (!isDownloadComplete(this.context, this.apkFile, String.valueOf(this.apkFile.getName().hashCode())))
    {
      showNotification(android.R.drawable.stat_sys_download, "正在下载应用", this.adId, result[1]);

      long fileSize = OffersHelper.getSecureLong(this.context, "IntegralFileSize", String.valueOf(this.apkFile.getName().hashCode()));
      // Initial progress from the stored total: 3,000,000 of 10,000,000 bytes shows 30. This is
      // skipped when no total is stored, which avoids dividing by zero.
      if (fileSize != 0L) {
        publishProgress(new Integer[] { Integer.valueOf((int)((float)this.apkFile.length() / fileSize * 100.0F)), Integer.valueOf(result[1]) });
      }
    }
    InputStream input = null;
    RandomAccessFile output = null;
    // Each pass starts from the current file length, so the bytes a failed pass saved are kept and
    // only the rest is requested.
    while (this.retryCount < this.maxRetries)
    {
      try
      {
        long fileLength = fileLength(this.apkFile);

        HttpURLConnection singleConn = null;

        String[] proxy = ProxyHelper.getProxyForNetwork(this.context, urls[0]);
        // With a proxy, the request goes to proxy[0] and the target host travels in X-Online-Host
        // from proxy[1].
        if (proxy == null)
        {
          URL url = new URL(urls[0]);
          singleConn = (HttpURLConnection)url.openConnection();
        }
        else {
          URL url = new URL(proxy[0]);
          singleConn = (HttpURLConnection)url.openConnection();
          singleConn.setRequestProperty("X-Online-Host", proxy[1]); }
        singleConn.setRequestMethod("GET");
        singleConn.setRequestProperty("RANGE", "bytes=" + fileLength + "-");
        singleConn.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
        singleConn.setConnectTimeout(timeout);
        singleConn.setReadTimeout(timeout);
        // getContentLength sends the request; for a ranged reply it is the remaining count, which
        // saveFileSize swaps for the larger stored total.
        long contentlength = singleConn.getContentLength();
        contentlength = saveFileSize(contentlength, String.valueOf(this.apkFile.getName().hashCode()));
        // The file is already whole; 100 percent is published only when a notification exists.
        if (contentlength == fileLength)
        {
          if (this.notificationManager != null) {
            this.notificationManager.cancel(result[1]);
            publishProgress(new Integer[] { Integer.valueOf((int)((float)fileLength / contentlength * 100.0F)), Integer.valueOf(result[1]) });
          }
          return result;
        }
        input = singleConn.getInputStream();
        output = new RandomAccessFile(this.apkFile, "rw");
        // a server that ignores RANGE sends the whole file (200): write it from the start
        if (singleConn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
          fileLength = 0L;
        // fileLength is zero when the server ignored the range, so a full body overwrites the file
        // from its start instead of being appended.
        output.seek(fileLength);
        this.contentLength = contentlength;
        // no stream to read from: try again
        if (input == null)
          continue;
        byte[] buffer = new byte[1024];
        int total = 0;
        int count = 0;
        int chunkCount = 0;
        while ((count = input.read(buffer)) != -1)
        {
          output.write(buffer, 0, count);
          total += count;
          // report progress every 40 chunks
          if ((++chunkCount > 40) && (contentlength > 0L))
          {
            // Fires on the 41st read after each reset, and only when the total is positive.
            // Example: 4,000,000 bytes from before plus 1,000,000 now, out of 10,000,000, gives
            // 50.
            publishProgress(new Integer[] { Integer.valueOf((int)((float)(total + fileLength) / contentlength * 100.0F)), Integer.valueOf(result[1]) });
            chunkCount = 0;
          }
        }

        output.close();
        input.close();
        // Success leaves result untouched, so a -1 from an earlier failed pass remains.
        return result;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // The loop then retries from the new file length.
        this.retryCount += 1;
        result[0] = -1;
      }
      finally
      {
        if (input != null)
          try {
            input.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        if (output != null)
          try {
            output.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    }
    // Reached after five thrown passes, with result[0] at -1.
    return result; }

  /**
   * Stores the manager, notification and pending intent in fields that updateNotification reuses,
   * so it must run before any progress update. The notification id doubles as the request code,
   * giving each download its own broadcast PendingIntent, and FLAG_UPDATE_CURRENT refreshes its
   * extras.
   */
  public void showNotification(int iconRid, String tickerText, String nodifyTitle, int notificationId)
  {
    this.notificationManager = ((NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE));
    this.notification = new Notification(iconRid, tickerText, System.currentTimeMillis());
    Intent notificationIntent = new Intent();
    Bundle b = new Bundle();
    b.putString("pkName", this.context.getPackageName());
    b.putString("Ad_id", this.adId);
    b.putString("url", this.url);
    b.putString("appName", this.appName);
    notificationIntent.putExtras(b);
    notificationIntent.setAction("android.intent.action.offers.REDOWNLOAD");
    this.pendingIntent = PendingIntent.getBroadcast(this.context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    this.notification.setLatestEventInfo(this.context, this.appName, tickerText, this.pendingIntent);
    this.notificationManager.notify(notificationId, this.notification);
  }

  public void installApk(Context context, File apkFile)
  {
    Intent installIntent = new Intent("android.intent.action.VIEW");
    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The NEW_TASK flag lets the installer start from a non-Activity context.
    installIntent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");

    context.startActivity(installIntent);
  }

  public void setListener(ApkDownloadListener listener) {
    this.listener = listener;
  }

  protected void updateNotification(Integer[] values) {
    this.notification.setLatestEventInfo(this.context, this.appName, "已经下载  " + values[0] + "%", this.pendingIntent);
    this.notificationManager.notify(values[1].intValue(), this.notification);
  }

  /**
   * Copies execute's Object[] into a String[]; a non-String element raises ArrayStoreException.
   */
  protected Object doInBackground(Object[] params)
  {
    // execute(url) hands the url in an Object[]
    return downloadFile(java.util.Arrays.copyOf(params, params.length, String[].class));
  }

  protected void onCancelled()
  {
    super.onCancelled();
  }

  protected void onPostExecute(Object result)
  {
    super.onPostExecute(result);
    try
    {
      // The title is cleared only when the context is an Activity; the cast failure for any other
      // context is swallowed.
      Activity activity = (Activity)this.context;
      activity.setTitle("");
    }
    catch (Exception e)
    {
    }
    int[] resultCodes = (int[])result;
    // Success is judged by whether the file parses as an archive, not by result[0].
    if (OffersHelper.isPackageArchiveValid(this.context, this.apkFile.getAbsolutePath()))
    {
      if (this.listener != null) {
        String packageName = getArchivePackageName(this.context, this.apkFile.getAbsolutePath());
        this.downloadRecord.setLabel(this.adId);
        this.listener.downLoadCompleted(packageName, this.downloadRecord);
      }
      this.notificationManager.cancel(resultCodes[1]);
      activeDownloads.remove(this.adId);
      downloadSuccess.remove(this.adId);
      installApk(this.context, this.apkFile);
    } else {
      // Both branches mark the ad id failed and call downLoadFalse; the toast appears only when no
      // pass threw.
      if (resultCodes[0] != -1) {
        Toast.makeText(this.context, "[" + this.appName + "]" + "下载失败", Toast.LENGTH_LONG).show();

        if (this.listener != null) {
          this.listener.downLoadFalse();
        }
        downloadSuccess.put(this.adId, Boolean.valueOf(false));
} else {
        if (this.listener != null) {
          this.listener.downLoadFalse();
        }
        downloadSuccess.put(this.adId, Boolean.valueOf(false));
      }
    }
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  protected void onProgressUpdate(Object[] values)
  {
    // Each values array is [percent, notification id] from publishProgress.
    updateNotification((Integer[])values);
  }
}
