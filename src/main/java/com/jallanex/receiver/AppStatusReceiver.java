package com.jallanex.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallanex.ConnectManager;
import com.jallanex.DownloadTask;
import com.jallanex.LocalAppStore;

// Declared in the manifest for PACKAGE_ADDED: an offer's app is installed, so its download ends and the
// offer recorded for it is reported
public class AppStatusReceiver extends BroadcastReceiver
{
  public void onReceive(final Context context, Intent intent)
  {
    if (intent.getData() == null)
      return;
    final String packageName = intent.getData().getSchemeSpecificPart();
    DownloadTask.downloadingPackages.remove(packageName);
    final String[] offer = LocalAppStore.takeOffer(context, packageName);
    if (offer == null)
      return;
    ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.parseInt(offer[0]));
    new Thread(new Runnable()
    {
      public void run()
      {
        ConnectManager.report(context, "install", Integer.parseInt(offer[0]), packageName, offer[1]);
      }
    }).start();
  }
}
