/*
 * A TextView that draws its text rotated about its centre by the layout's "rotate" attribute,
 * defaulting to 38 degrees.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

class DegreesTextview extends TextView {

	private int rotation;

	public DegreesTextview(Context context) {
		super(context);
	}

	public DegreesTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotation = attrs.getAttributeIntValue("http://www.ywlx.net/apk/res/easymobi", "rotate", 38);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rotating before super.onDraw tilts the text; without attrs the angle stays 0.
		canvas.rotate(rotation, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
		super.onDraw(canvas);
	}

}
