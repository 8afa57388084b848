/*
 * Opens the installed app behind a tapped entry of the sign-in list. The item comes from the
 * static signAdapter at the clicked position, and its version-name field is used as the package
 * name. If startActivity throws, a toast tells the user to download and install again.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ItemClickListener implements
AdapterView.OnItemClickListener {
final OffersActivity activity;

ItemClickListener(OffersActivity activity) {
	this.activity = activity;
}

@Override
public void onItemClick(AdapterView parent, View view, int position,
		long id) {
	OfferItem item = OffersActivity.signAdapter.getItem(position);

	// 打开
	PackageManager mPackageManager = activity.getPackageManager();
	Intent intent = mPackageManager.getLaunchIntentForPackage(item
			.getVersionName());

	try {
		activity.startActivity(intent);
	} catch (Exception ex) {
		Toast.makeText(activity,
				item.getOfferKey() + "打开失败,请您从新下载并安装！",
				Toast.LENGTH_LONG).show();
	}
}
}
