/*
 * Stand-in for the device's location service library (com.baidu.location), which cannot be had
 * here: the listener that LocationClient tells when it has started and a location can be asked for.
 */
package com.baidu.location;

public interface LocationChangedListener {
	void onLocationChanged();
}
