package com.jallanex;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.jallanex.util.DataCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

// Holds the app's key and channel, connects the device, and posts the SDK's requests to MijiConstants.ENDPOINT
public class ConnectManager
{
  private static ConnectManager instance = null;
  final Context context;
  final String secretKey;
  final String channel;
  private String offersClassName = null;

  private ConnectManager(Context context, String secretKey, String channel)
  {
    this.context = context;
    this.secretKey = secretKey;
    this.channel = channel;
  }

  public static void init(final Context context, String secretKey, String channel)
  {
    instance = new ConnectManager(context, secretKey, channel);
    new Thread(new Runnable()
    {
      public void run()
      {
        JsonResponse result = new JsonResponse(post(context, "connect"));
        if (result.isOk())
        {
          LogUtil.logInfo("MijiConnect", "connected: " + result.getData());
          new AppScanner(context).scan();
        }
        else
        {
          LogUtil.logError("MijiConnect", "connect failed: err:" + result.getErrorCode() + ", msg:" + result.getErrorMessage());
        }
      }
    }).start();
  }

  public static ConnectManager getInstance()
  {
    return instance;
  }

  public String getOffersClassName()
  {
    return this.offersClassName;
  }

  public void setOffersClassName(String offersClassName)
  {
    this.offersClassName = offersClassName;
  }

  public static void savePoints(int points)
  {
    instance.context.getSharedPreferences("miji", Context.MODE_PRIVATE).edit().putInt("points", points).apply();
  }

  public static void fillRequestParams(JSONObject params, Context context)
  {
    try
    {
      params.put("k", instance.secretKey);
      params.put("c", instance.channel);
      params.put("d", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
      params.put("pn", context.getPackageName());
      params.put("v", MijiConstants.MJ_LIBRARY_VERSION_NUMBER);
    }
    catch (JSONException exception)
    {
      LogUtil.logError("MijiConnect", exception.getMessage());
    }
  }

  // Posts the request parameters and the given name/value pairs, encrypted, to ENDPOINT + action;
  // returns the answer, or "ex:" and the error
  static String post(Context context, String action, Object... pairs)
  {
    try
    {
      JSONObject params = new JSONObject();
      fillRequestParams(params, context);
      for (int i = 0; i < pairs.length; i += 2)
        params.put((String)pairs[i], pairs[(i + 1)]);
      HttpURLConnection connection = (HttpURLConnection)new URL(MijiConstants.ENDPOINT + action).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = connection.getOutputStream();
      out.write(("data=" + Uri.encode(DataCipher.getInstance().encrypt(params.toString()))).getBytes("UTF-8"));
      out.close();
      ByteArrayOutputStream response = new ByteArrayOutputStream();
      copy(connection.getInputStream(), response);
      connection.disconnect();
      return response.toString("UTF-8");
    }
    catch (Exception exception)
    {
      LogUtil.logError("MijiConnect", action + ": " + exception);
      return "ex:" + exception;
    }
  }

  static void copy(InputStream in, OutputStream out) throws IOException
  {
    byte[] buffer = new byte[8192];
    int count;
    while ((count = in.read(buffer)) > 0)
      out.write(buffer, 0, count);
    in.close();
    out.close();
  }

  // Reports an offer's step (type "0" open, "5" install, "6" checkin) to ENDPOINT + action
  public static void report(Context context, String action, int offerId, String packageName, String type)
  {
    JsonResponse result = new JsonResponse(post(context, action, "oid", offerId, "pn", packageName, "t", type));
    if (result.isOk())
      LogUtil.logInfo("Offers", action + " " + type + " " + packageName + ": " + result.getData());
    else
      LogUtil.logError("Offers", action + " " + type + " " + packageName + " failed: " + result.getErrorMessage());
  }
}
