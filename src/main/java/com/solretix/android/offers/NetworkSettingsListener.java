package com.solretix.android.offers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "设置": opens the system's network settings.
 */
final class NetworkSettingsListener implements DialogInterface.OnClickListener {
	final Context context;

	NetworkSettingsListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		// No FLAG_ACTIVITY_NEW_TASK is added, so the context must be able to start an activity
		// itself, such as an Activity.
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
