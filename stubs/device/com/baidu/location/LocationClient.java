/*
 * Stand-in for the device's location service library (com.baidu.location), which cannot be had
 * here. Called members only: it reads the device's last known location from Android's
 * LocationManager and hands it, as "latitude,longitude", to the receive listeners; the coordinate
 * and address types are kept as asked but not converted (no map service here).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** Gets each location that getLocation finds. */
	public interface ReceiveListener {
		void onReceiveLocation(String location);
	}

	private final Context context;
	private final List<LocationChangedListener> changedListeners = new ArrayList<LocationChangedListener>();
	private final List<ReceiveListener> receiveListeners = new ArrayList<ReceiveListener>();
	private String coorType;
	private String addrType;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void addLocationChangedlistener(LocationChangedListener listener) {
		changedListeners.add(listener);
	}

	public void addRecerveListener(ReceiveListener listener) {
		receiveListeners.add(listener);
	}

	public void start() {
		started = true;
		for (LocationChangedListener listener : changedListeners) {
			listener.onLocationChanged();
		}
	}

	public void stop() {
		started = false;
	}

	/** Looks up the last known network or GPS location and hands it to the receive listeners. */
	public void getLocation() {
		if (!started) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location == null) {
			return;
		}
		String text = location.getLatitude() + "," + location.getLongitude();
		for (ReceiveListener listener : new ArrayList<ReceiveListener>(receiveListeners)) {
			listener.onReceiveLocation(text);
		}
	}
}
