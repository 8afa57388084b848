/*
 * ViewFlipper subclass that adds no behaviour, only the two standard view constructors.
 */
package com.calnovia.wall.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class BannerView extends ViewFlipper {
    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
