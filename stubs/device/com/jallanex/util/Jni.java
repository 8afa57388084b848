/*
 * Stand-in for the SDK's native library (libjni of com.jallanex.util), which cannot be had: it held
 * the server addresses hidden in native code. Here they come from settings that the host app gives,
 * the system properties miji.endpoint (j4, the API endpoint) and miji.base_url (j5, the web pages'
 * base URL); nothing is decoded or written in.
 */
package com.jallanex.util;

public class Jni
{
  private static final Jni instance = new Jni();

  public static Jni getInstance()
  {
    return instance;
  }

  public String j4()
  {
    return System.getProperty("miji.endpoint");
  }

  public String j5()
  {
    return System.getProperty("miji.base_url");
  }
}
