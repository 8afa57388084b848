package com.jallanex;

import android.content.Context;

// Uploads the installed apps of LocalAppStore; type "1" is a full scan
class UploadThread extends Thread
{
  final Context context;
  final String type;

  UploadThread(Context context, String type)
  {
    this.context = context;
    this.type = type;
  }

  public void run()
  {
    try
    {
      JsonResponse result = new JsonResponse(ConnectManager.post(this.context, "apps", "t", this.type, "apps", LocalAppStore.getApps(this.context)));
      LogUtil.logInfo("LocalManager", "upload " + this.type + ": " + (result.isOk() ? "ok" : result.getErrorMessage()));
    }
    catch (Exception exception)
    {
      LogUtil.logError("LocalManager", exception.getMessage());
    }
  }
}
