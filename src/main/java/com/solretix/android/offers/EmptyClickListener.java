/*
 * Dialog button listener whose click does nothing beyond the dialog's own handling.
 */
package com.solretix.android.offers;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
	}
}
