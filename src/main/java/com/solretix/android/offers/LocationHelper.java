/*
 * Starts a location client, skipping the start when a location was already stored for today or a
 * client has started. The cached date and location come from secure storage under "location". A
 * new client gets gcj02 coordinates, address detail and both listeners, then starts.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.solretix.android.offers.util.StringUtil;

public class LocationHelper
{
  static String cachedLocation;
  static Context appContext;
  public static LocationClient locationClient;
  /**
   * Set true once a client starts; nothing in this class resets it, so later calls return early
   * while it stays true.
   */
  public static boolean locationStarted;

  public static void refreshLocation(Context context)
  {
    appContext = context;
    String dateHolder = OffersHelper.getSecureString(context, "location", "locationdateNew");
    String currentDate = OffersHelper.getCurrentDate();
    cachedLocation = OffersHelper.getSecureString(context, "location", "locationdataNew");

    System.out.println("OF---LocationResult: mLocClient" + locationClient + cachedLocation);
    if (((currentDate.equals(dateHolder)) && (StringUtil.isNotEmpty(cachedLocation))) || (locationStarted))
      return;
    // Any earlier client is stopped before it is replaced.
    if (locationClient != null)
    {
      locationClient.stop();
      locationClient = null;
    }

    locationClient = new LocationClient(context);
    locationClient.setCoorType("gcj02");
    locationClient.setAddrType("province|city|district|street");

    LocationChangedListener locationChangedListener = new LocationUpdateListener();
    locationClient.addLocationChangedlistener(locationChangedListener);
    locationClient.addRecerveListener(new LocationReceiver());

    locationClient.start();
    locationStarted = true;
  }
}
