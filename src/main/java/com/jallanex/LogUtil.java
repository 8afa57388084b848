package com.jallanex;

import android.util.Log;

public class LogUtil
{
  public static void logInfo(String tag, String message)
  {
    Log.i(tag, message);
  }

  public static void logError(String tag, String message)
  {
    Log.e(tag, message);
  }
}
