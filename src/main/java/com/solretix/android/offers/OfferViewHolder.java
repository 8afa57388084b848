/*
 * Holds the views of one offer row in its tag, so a recycled row is rebound without looking the
 * views up again. position stays -1 until getView binds the row.
 */
package com.solretix.android.offers;

import android.widget.ImageView;
import android.widget.TextView;

class OfferViewHolder {
    ImageView icon;
    TextView name;
    TextView description;
    TextView score;
    TextView downloadButton;
    TextView freeDownloadText;
    TextView installButton;
    int position = -1;
}
