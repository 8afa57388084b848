/*
 * Static builders for Android view backgrounds: a color list that picks a color from view state, a
 * state list drawable choosing among three supplied drawables, and ShapeDrawables that delegate
 * their painting to BorderShape and FillShape. No state is kept between calls, and the static
 * methods never use the View superclass.
 */
package com.solretix.android.offers.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class BackgroundFactory extends View {
	public BackgroundFactory(Context context) {
		super(context);
	}

	/**
	 * Android picks the first state set that matches, so order decides. Pressed and enabled gives
	 * pressedColor, and enabled alone gives normalColor. A disabled but focused view gives
	 * focusedColor. The empty last set matches everything else.
	 */
	public static ColorStateList createColorStateList(int normalColor,
			int pressedColor, int focusedColor, int windowFocusedColor) {
		int[] colors = new int[] { pressedColor, focusedColor, normalColor,
				focusedColor, windowFocusedColor, normalColor };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	public static ShapeDrawable createBorderDrawable() {
		ShapeDrawable d = new ShapeDrawable();
		d.setShape(new BorderShape());
		return d;
	}

	/**
	 * ds needs at least three drawables, in the order normal, focused, pressed; fewer throw
	 * ArrayIndexOutOfBoundsException. The most specific states are added first because the first
	 * match wins.
	 */
	public static StateListDrawable createStateListDrawable(Drawable[] ds) {
		StateListDrawable drawable = new StateListDrawable();

		Drawable normal = ds[0];
		Drawable focused = ds[1];
		Drawable pressed = ds[2];

		drawable.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		drawable.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
		drawable.addState(View.ENABLED_STATE_SET, normal);
		drawable.addState(View.FOCUSED_STATE_SET, focused);
		drawable.addState(View.EMPTY_STATE_SET, focused);

		return drawable;
	}

	public static ShapeDrawable createFillDrawable() {
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setShape(new FillShape());
		return drawable;
	}
}
