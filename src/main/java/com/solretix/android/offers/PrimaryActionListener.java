/*
 * Dialog button handler that simulates a click on the list row's install button, then dismisses
 * the activity's dialog.
 */
package com.solretix.android.offers;

import android.view.View;

class PrimaryActionListener implements View.OnClickListener {

        final OffersActivity activity;
        final OfferViewHolder holder;

        PrimaryActionListener(OffersActivity activity, OfferViewHolder holder) {
                this.activity = activity;
                this.holder = holder;
        }

        @Override
        public void onClick(View v) {
                // 安装
        	holder.installButton.performClick();
                // The install click runs before the dismissal, so the install flow starts while
                // the dialog is still open.
                activity.dialog.dismiss();
        }
}
