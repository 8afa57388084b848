package com.solretix.android.offers;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * 定位结果：每天保存一次位置与日期（LocationHelper2 读取），然后停止定位。
 */
class LocationReceiver implements LocationClient.ReceiveListener {

	@Override
	public void onReceiveLocation(String location) {
		Context context = LocationHelper.appContext;
		String today = OffersHelper.getCurrentDate();
		// The stored date is compared, not the location, so only the first fix of a day is kept.
		if (!today.equals(OffersHelper.getSecureString(context, "location", "locationdateNew"))) {
			OffersHelper.putSecureString(context, "location", "locationdataNew", location);
			OffersHelper.putSecureString(context, "location", "locationdateNew", today);
		}
		// Stopped after any fix, whether it was saved or not, and the flag is cleared with it.
		LocationHelper.locationClient.stop();
		LocationHelper.locationStarted = false;
	}
}
