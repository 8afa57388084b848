/*
 * Dismiss listener that stops the owning dialog's web view from loading once the dialog closes, so
 * a page load does not carry on after the dialog has gone.
 */
package com.solretix.android.offers;

import android.content.DialogInterface;

class StopLoadingOnDismissListener implements DialogInterface.OnDismissListener {

    final OfferWebDialog webDialog;

    StopLoadingOnDismissListener(OfferWebDialog webDialog) {
        this.webDialog = webDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.webDialog.webView.stopLoading();
    }
}
