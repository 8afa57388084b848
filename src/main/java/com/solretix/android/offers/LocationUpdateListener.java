/*
 * On each location change, asks LocationHelper's shared client for the location, so that client
 * must already be set.
 */
package com.solretix.android.offers;

import com.baidu.location.LocationChangedListener;

public class LocationUpdateListener
  implements LocationChangedListener
{
  public void onLocationChanged()
  {
    LocationHelper.locationClient.getLocation();
  }
}
