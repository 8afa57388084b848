package com.solretix.android.offers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * "获取积分": opens the offer wall.
 */
final class OkListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		// The dialog's own context starts the wall, so the listener keeps no context of its own.
		Context context = ((Dialog) dialog).getContext();
		context.startActivity(new Intent(context, OffersActivity.class));
	}
}
