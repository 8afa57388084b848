package com.jallanex;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class OffersJavaScriptInterface
{
  final MJCOffersWebView activity;

  public OffersJavaScriptInterface(MJCOffersWebView activity)
  {
    this.activity = activity;
  }

  @JavascriptInterface
  public void checkin(int offerId, String appName, String packageName, String downloadUrl)
  {
    if (SystemUtil.hasLaunchIntent(this.activity, packageName))
    {
      Intent launchIntent = this.activity.getPackageManager().getLaunchIntentForPackage(packageName);
      this.activity.startActivity(launchIntent);
      new Thread(new CheckinReportTask(this, offerId, packageName)).start();
    }
    else if (DownloadTask.downloadingPackages.contains(packageName))
    {
      Toast.makeText(this.activity, "正在下裁,请稍后...", Toast.LENGTH_SHORT).show();
    }
    else
    {
      Toast.makeText(this.activity, "开始下裁,请稍后...", Toast.LENGTH_SHORT).show();
      this.activity.unregisterReceivers();
      DownloadTask.downloadingPackages.add(packageName);
      new DownloadTask(this.activity, offerId, appName, packageName, downloadUrl, "6").execute();
      new Thread(new PendingCheckinReportTask(this, offerId, packageName)).start();
    }
  }

  @JavascriptInterface
  public void install(int offerId, String appName, String packageName, String downloadUrl)
  {
    if (SystemUtil.hasLaunchIntent(this.activity, packageName))
    {
      Toast.makeText(this.activity, "本机已安装此应用...", Toast.LENGTH_SHORT).show();
    }
    else if (DownloadTask.downloadingPackages.contains(packageName))
    {
      Toast.makeText(this.activity, "正在下裁,请稍后...", Toast.LENGTH_SHORT).show();
    }
    else
    {
      Toast.makeText(this.activity, "开始下裁,请稍后...", Toast.LENGTH_SHORT).show();
      this.activity.unregisterReceivers();
      DownloadTask.downloadingPackages.add(packageName);
      new DownloadTask(this.activity, offerId, appName, packageName, downloadUrl, "5").execute();
      new Thread(new InstallReportTask(this, offerId, packageName)).start();
    }
  }

  @JavascriptInterface
  public void open(int offerId, String appName, String packageName, String downloadUrl)
  {
    if (SystemUtil.hasLaunchIntent(this.activity, packageName))
    {
      Intent launchIntent = this.activity.getPackageManager().getLaunchIntentForPackage(packageName);
      this.activity.startActivity(launchIntent);
      new Thread(new OpenReportTask(this, offerId, packageName)).start();
    }
    else if (DownloadTask.downloadingPackages.contains(packageName))
    {
      Toast.makeText(this.activity, "正在下裁,请稍后...", Toast.LENGTH_SHORT).show();
    }
    else
    {
      Toast.makeText(this.activity, "开始下裁,请稍后...", Toast.LENGTH_SHORT).show();
      this.activity.unregisterReceivers();
      DownloadTask.downloadingPackages.add(packageName);
      new DownloadTask(this.activity, offerId, appName, packageName, downloadUrl, "0").execute();
      new Thread(new PendingOpenReportTask(this, offerId, packageName)).start();
    }
  }

  @JavascriptInterface
  public void refresh()
  {
    if ((this.activity.offersUrl != null) && (this.activity.webView != null))
    {
      this.activity.urlParams = this.activity.buildUrlParams();
      LogUtil.logInfo("Offers", "urlParams: [getParams]");
      this.activity.webView.postUrl(this.activity.offersUrl, this.activity.urlParams.getBytes());
    }
  }

  @JavascriptInterface
  public void release()
  {
    this.activity.finish();
  }
}
