package com.jallanex;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PointsManager
{
  static MijiNotifier pointsNotifier;
  static MijiSpendPointsNotifier spendNotifier;
  Context context;
  String amount = null;
  int count = 0;

  public PointsManager(Context context)
  {
    this.context = context;
  }

  synchronized void handlePointsResponse(String response)
  {
    JsonResponse result = new JsonResponse(response);
    if (result.isOk())
    {
      try
      {
        JSONObject data = (JSONObject)new JSONTokener(result.getData()).nextValue();
        int points = data.getInt("ps");
        String unit = data.getString("unit");
        if (unit != null)
        {
          ConnectManager.savePoints(points);
          pointsNotifier.getUpdatePoints(unit, points);
        }
      }
      catch (JSONException exception)
      {
        LogUtil.logError("MijiPoints", exception.getMessage());
        pointsNotifier.getUpdatePointsFailed("msg:" + exception.getMessage());
      }
    }
    else
    {
      pointsNotifier.getUpdatePointsFailed("err:" + result.getErrorCode() + ", etype:" + result.getErrorType() + ", msg:" + result.getErrorMessage());
    }
  }

  final void handleSpendResponse(String response)
  {
    JsonResponse result = new JsonResponse(response);
    if (result.isOk())
    {
      try
      {
        JSONObject data = (JSONObject)new JSONTokener(result.getData()).nextValue();
        int points = data.getInt("ps");
        String unit = data.getString("unit");
        if (unit != null)
        {
          ConnectManager.savePoints(points);
          spendNotifier.getSpendPointsResponse(unit, points);
        }
      }
      catch (JSONException exception)
      {
        LogUtil.logError("MijiPoints", exception.getMessage());
        spendNotifier.getSpendPointsResponseFailed("msg:" + exception.getMessage());
      }
    }
    else
    {
      spendNotifier.getSpendPointsResponseFailed("err:" + result.getErrorCode() + ", etype:" + result.getErrorType() + ", msg:" + result.getErrorMessage());
    }
  }

  public void openOffers()
  {
    String viewClassName = SystemUtil.getMetaData(this.context, "JI_VIEW", null);
    String offersClassName = ConnectManager.getInstance().getOffersClassName();
    Intent intent;
    if (viewClassName != null)
    {
      Class viewClass = SystemUtil.loadClass(viewClassName);
      if (viewClass != null)
        intent = new Intent(this.context, viewClass);
      else
        intent = new Intent(this.context, MJCOffersWebView.class);
    }
    else if (offersClassName != null)
    {
      Class offersClass = SystemUtil.loadClass(offersClassName);
      if (offersClass != null)
        intent = new Intent(this.context, offersClass);
      else
        intent = new Intent(this.context, MJCOffersWebView.class);
    }
    else
    {
      intent = new Intent(this.context, MJCOffersWebView.class);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.context.startActivity(intent);
  }

  public void spendPoints(int amount, MijiSpendPointsNotifier notifier)
  {
    if (amount < 0)
    {
      LogUtil.logError("MijiPoints", "spendPoints error: amount must be a positive number");
    }
    else
    {
      this.amount = ("" + amount);
      spendNotifier = notifier;
      new Thread(new SpendPointsTask(this)).start();
    }
  }

  public void requestPoints(MijiNotifier notifier)
  {
    pointsNotifier = notifier;
    new Thread(new GetPointsTask(this)).start();
  }
}
