/*
 * Runs on the UI thread to place the built layout in a translucent, title-less dialog and show it.
 * It then resets the preload state so a fresh preload can start, and tells the notifier with code
 * 1001.
 */
package com.calnovia.wall.plaque;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.calnovia.wall.sdk.widget.UpdateScordNotifier;

class ShowPlaqueTask implements Runnable {
	private final LinearLayout layout;
	private final Context context;
	private final UpdateScordNotifier notifier;

	ShowPlaqueTask(final Context context, final LinearLayout layout, final UpdateScordNotifier notifier) {
		this.context = context;
		this.layout = layout;
		this.notifier = notifier;
	}

	public void run() {
		// The dialog is kept in a static field so the close, download and ad click listeners can
		// dismiss it.
		PlaqueModel.dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		PlaqueModel.dialog.setContentView(layout);
		PlaqueModel.dialog.setCancelable(false);//是否能够被“返回按钮”取消，默认为true
		PlaqueModel.dialog.show();

		// After showing, the status and gate are reset. getPlaque reports "loading" until the next
		// preloadingPlaque call fetches a new ad.
		PlaqueModel.preloadingStatus = 0;
		PlaqueModel.isShowPlaque = true;

		if (notifier != null) {
			notifier.updateScoreSuccess(5, 1001, 0, "插屏加载成功!");
		}

		// The dismiss listener reports the close with code 1002 on every later dismissal.
		PlaqueModel.dialog.setOnDismissListener(new DialogDismissListener(this, notifier));
	}
}
