/*
 * Holds an app's package name, display name, version name and version code as public fields, and
 * toString renders all four as one bracketed string.
 */
package com.calnovia.wall.sdk.widget;

public class AppPackageInfo {
	public String packageName;
	public String appName;
	public String appVersionName;
	public int appVersionCode;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AppPackageInfo [packageName=").append(packageName)
		.append(", appName=").append(appName)
		.append(", appVersionName=").append(appVersionName)
		.append(", appVersionCode=").append(appVersionCode)
		.append("]");
		return sb.toString();
	}
}
