/*
 * Main-thread handler for the feedback screen: message 1 closes dialog 1, shows the logo and puts
 * the loaded text into the list view with each '#' turned into a line break. Other message codes
 * are ignored.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FeedBackHandler extends Handler {
	final FeedBackInfo activity;

	FeedBackHandler(FeedBackInfo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			activity.dismissDialog(1);

			activity.contentLogo.setVisibility(View.VISIBLE);

			if (activity.text != null && !"".equals(activity.text)) {
				activity.text = activity.text.replace('#', '\n');
				activity.contentList.setText(activity.text);
			}

			break;

		}
	}
}
