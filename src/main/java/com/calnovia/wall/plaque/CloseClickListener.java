/*
 * Dismisses the shared interstitial dialog when the close button is tapped.
 */
package com.calnovia.wall.plaque;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		PlaqueModel.dialog.dismiss();
	}
}
