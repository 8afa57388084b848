package com.jallanex;

import com.jallanex.util.Jni;

public class MijiConstants
{
  public static final String MJ_LIBRARY_VERSION_NUMBER = "1.1";
  public static final String ENDPOINT = Jni.getInstance().j4();
  public static final String BASE_URL = Jni.getInstance().j5();
}
