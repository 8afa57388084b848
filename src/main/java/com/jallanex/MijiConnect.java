package com.jallanex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class MijiConnect
{
  private static MijiConnect instance = null;
  private static PointsManager pointsManager = null;

  private MijiConnect(Context context, String secretKey, String channel)
  {
    SystemUtil.showProcessLimitDialog(context);
    ConnectManager.init(context.getApplicationContext(), secretKey, channel);
  }

  public static MijiConnect getInstance()
  {
    if (instance == null)
    {
      Log.e("MijiConnect", "----------------------------------------");
      Log.e("MijiConnect", "ERROR -- call requestConnect before any other Miji methods");
      Log.e("MijiConnect", "----------------------------------------");
    }
    return instance;
  }

  public static void requestConnect(Activity activity)
  {
    String secretKey = SystemUtil.getMetaData(activity, "MIJI_SECRETKEY", "");
    String channel = SystemUtil.getMetaData(activity, "MIJI_CHANNEL", "");
    requestConnect(activity, secretKey, channel);
  }

  public static void requestConnect(Activity activity, String secretKey, String channel)
  {
    if (SystemUtil.isStatusReceiverRegistered(activity))
    {
      instance = new MijiConnect(activity, secretKey, channel);
      pointsManager = new PointsManager(activity.getApplicationContext());
    }
    else
    {
      Log.e("MijiConnect", "----------------------------------------");
      Log.e("MijiConnect", "ERROR --  java.lang.RuntimeException: Unable to instantiate receiver com.jallanex.receiver.AppStatusReceiver: java.lang.ClassNotFoundException: com.jallanex.receiver.AppStatusReceiver");
      Log.e("MijiConnect", "ERROR --  AndroidManifest.xml?");
      Log.e("MijiConnect", "----------------------------------------");
    }
  }

  public static void setOffersClassName(String className)
  {
    ConnectManager.getInstance().setOffersClassName(className);
  }

  public void getPoints(MijiNotifier notifier)
  {
    pointsManager.requestPoints(notifier);
  }

  public void showOffers()
  {
    pointsManager.openOffers();
  }

  public void spendPoints(int amount, MijiSpendPointsNotifier notifier)
  {
    pointsManager.spendPoints(amount, notifier);
  }
}
