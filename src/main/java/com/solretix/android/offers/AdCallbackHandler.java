/*
 * Routes Handler messages by their what code to the listeners held in AdManager's static fields: 0
 * and 1 hide or show the entrance, while 3 and 4 report a score spend's success or failure.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;

final class AdCallbackHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			
			AdManager.showEntranceListener.EntranceHide();
			break;
		case 1:
			
			AdManager.showEntranceListener.Entrancedisplay();
			break;
		case 3:
			
			if (AdManager.spendScoreListener != null) {
				int spendScore = msg.getData().getInt("spendScore");
				AdManager.spendScoreListener.ConsumptionSuccess(spendScore);
			}
			
			// Cleared after either result, so a spend listener hears back only once.
			AdManager.spendScoreListener = null;
			break;
		case 4:
			
			if (AdManager.spendScoreListener != null) {
				String error = msg.getData().getString("error");
				AdManager.spendScoreListener.ConsumptionLose(error);
			}
			AdManager.spendScoreListener = null;
		}

	}
}
