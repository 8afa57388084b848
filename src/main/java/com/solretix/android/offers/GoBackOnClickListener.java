/*
 * Click listener that moves the owning dialog's web view back one page in its history.
 */
package com.solretix.android.offers;

import android.view.View;

class GoBackOnClickListener implements View.OnClickListener {

    final OfferWebDialog webDialog;

    GoBackOnClickListener(OfferWebDialog webDialog) {
        this.webDialog = webDialog;
    }

    @Override
    public void onClick(View v) {
        this.webDialog.webView.goBack();
    }
}
