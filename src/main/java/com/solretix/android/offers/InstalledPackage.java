package com.solretix.android.offers;

/**
 * An offer's app that was installed: name, package and when it was installed and opened.
 */
class InstalledPackage {
	private String appName;
	private String appPackage;
	/**
	 * Sent as "time" by UploadThread exactly as set; no format is checked here.
	 */
	private String openTime;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
}
