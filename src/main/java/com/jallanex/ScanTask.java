package com.jallanex;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.ArrayList;

class ScanTask extends AsyncTask<Void, Void, Void>
{
  final AppScanner owner;

  ScanTask(AppScanner owner)
  {
    this.owner = owner;
  }

  protected Void doInBackground(Void... params)
  {
    try
    {
      ArrayList<PackageInfo> packageInfos = SystemUtil.getInstalledPackageInfos(this.owner.context);
      if (packageInfos != null)
      {
        LocalAppStore.replaceAll(this.owner.context, packageInfos);
        LogUtil.logInfo("LocalManager", "LocalManagerTask");
        new UploadThread(this.owner.context, "1").start();
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return null;
  }

  protected void onPostExecute(Void result)
  {
    this.owner.task = null;
    this.owner.mScheduleState.compareAndSet(true, false);
    super.onPostExecute(result);
  }
}
