/*
 * Holds the child views of one offer row; OfferListAdapter fills it once and stores it as the
 * row's tag for reuse.
 */
package com.talmetec.util;

import android.widget.ImageView;
import android.widget.TextView;

class OfferViewHolder
{
    ImageView arrow;
    ImageView cornerBadge;
    TextView count;
    TextView desc;
    TextView downloads;
    ImageView icon;
    TextView money;
    TextView size;
	final BctqwvNativeActivity activity;
    
	OfferViewHolder(BctqwvNativeActivity activity)
	{
		super();
		this.activity = activity;
	}
    
    TextView title;
}
