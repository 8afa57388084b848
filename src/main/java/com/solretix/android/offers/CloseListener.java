/*
 * Click handler that closes the feedback screen by calling finish on the FeedBackInfo activity it
 * was built with.
 */
package com.solretix.android.offers;

import android.view.View;

class CloseListener implements View.OnClickListener {
    final FeedBackInfo activity;

    CloseListener(FeedBackInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
