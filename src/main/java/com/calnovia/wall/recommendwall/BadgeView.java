package com.calnovia.wall.recommendwall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * TextView, which looks like the notification badges known from iOS
 * Widget to indicate a (unread) count of something
 */
public class BadgeView extends TextView {
	
	/**
	 * Constants for positioning
	 */
	private final static int POSITION_TOP_LEFT = 1;
	private final static int POSITION_TOP_RIGHT = 2;
	private final static int POSITION_BOTTOM_LEFT = 3;
	private final static int POSITION_BOTTOM_RIGHT = 4;
	private final static int POSITION_CENTER = 5;
	
	/** Default color */
	private final static int defaultColor = Color.parseColor("#CCFF0000");
	
	/** 200ms defaultDuration of fade animations */
	private final static int DEFAULT_ANIMATION_DURATION = 200;
	
	/** Animation instance, which animates the badge show */
	private static Animation showAnimation;
	
	/** Animation instance, which animates the badge hide */
	private static Animation hideAnimation;
	
	/** Context of this badge */
	private Context context;

	/** Reference of the target view */
	private View target;
	
	/** Index of the target tab (if target is a TabWidget) */
	private int tabIndex;
	
	/** Current position of this badge */
	private int badgePosition;
	
	/** Badge margin on the x axis */
	private int horizontalOffset;
	
	/** Badge margin on the y axis */
	private int verticalOffset;
	
	/** Flag, if the badge is currently hidden or shown */
	private boolean visible;
	
	/**
	 * Created on the first show and reused afterwards.
	 */
	private ShapeDrawable background;
	
	/** Background color of the badge */
	private int badgeColor;
	
	/**
	 * Constructor - use this constructor to create a badge on an existing TextView in your layout
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public BadgeView(Context context, AttributeSet attrs) {
		// Badges built from a layout have no target, so init shows them at once.
		this(context, attrs, android.R.attr.textViewStyle);
	}
	
	/** 
	 * Constructor - use this constructor to create a badge on an existing TextView, which you've created 
	 * in your Java code 
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}
	
	/** 
	 * Constructor - use this constructor to create a BadgeView dynamically in your Java code 
	 * @param context Context
	 * @param target View
	 */
	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	/** 
	 * Constructor - use this constructor to create a BadgeView dynamically in your Java code 
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 * @param target View
	 * @param tabIndex int
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
		super(context, attrs, defStyle);
		init(context, target, tabIndex);
	}
	
	private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
	
	/**
	 * initialize Badge's properties
	 * @param context Context
	 * @param target View
	 * @param tabIndex int
	 */
	private void init(Context context, View target, int tabIndex) {
		this.context = context;
		this.target = target;
		this.tabIndex = tabIndex;
		
		// apply defaults
		badgePosition = POSITION_TOP_RIGHT;
        // Offsets and padding are in dip and converted to pixels, so 5 dip becomes 10 px at
        // density 2.0.
        horizontalOffset = dipToPx(5);
        verticalOffset = dipToPx(5);
        badgeColor = defaultColor;
        
        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dipToPx(5);
        setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		
		this.showAnimation = new AlphaAnimation(0, 1);
		this.showAnimation.setInterpolator(new DecelerateInterpolator());
		this.showAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
		
		this.hideAnimation = new AlphaAnimation(1, 0);
		this.hideAnimation.setInterpolator(new AccelerateInterpolator());
		this.hideAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
		
		this.visible = false;
		
		// Without a target the badge is shown at once; with one it starts GONE inside the wrapper
		// until show() is called.
		if (this.target != null) {
			this.wrapTarget(this.target);
		} else {
			this.show();	
		}
	}
	
	/**
	 * wrap the target view through this badge
	 * @param target View from view hierarchy
	 */
	private void wrapTarget(View target) {
		// Params and parent are read before the target is detached, so the container can take over
		// the target's slot with the same params.
		LayoutParams params = target.getLayoutParams();
		ViewParent group = target.getParent();
		
		FrameLayout container = new FrameLayout(this.context);
		
		// For a TabWidget the badge goes into the tab view at tabIndex, which must be a ViewGroup;
		// the container fills that tab.
		if (target instanceof TabWidget) {
			this.target = ((TabWidget)target).getChildTabViewAt(this.tabIndex);
			((ViewGroup)this.target).addView(container, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
			this.setVisibility(View.GONE);
			container.addView(this);
		} else {	
			// The index is captured before removal so the container keeps the target's position
			// among its siblings.
			int index = ((ViewGroup)group).indexOfChild(target);
			((ViewGroup)group).removeView(target);
			((ViewGroup)group).addView(container, index, params);
			container.addView(target);

			this.setVisibility(View.GONE);
			container.addView(this);	
			((ViewGroup)group).invalidate();
		}
	}
	
	/**
	 * make the badge visible in the UI
	 * @param animate flag to apply the default fade-in animation
	 * @param anim Animation to apply to the view
	 */
	private void show(boolean animate, Animation anim) {	
		// A background already on the view, from a style or the caller, is kept; only a view with
		// none gets the rounded shape.
		if (this.getBackground() == null) {
			if (this.background == null) {
				this.background = this.createBackground();
			}
			this.setBackgroundDrawable(this.background);
		}
		
		// Params are rebuilt on every show so margins changed through setBadgeMargins take effect.
		this.updateLayoutParams();
		
		if (animate) {
			this.startAnimation(anim);
		}
		
		this.setVisibility(View.VISIBLE);
		this.visible = true;
	}
	
	/** 
	 * hide the badge
	 * @param animate flag to apply the default fade-out animation
	 * @param anim Animation to apply to the view
	 */
	private void hide(boolean animate, Animation anim) {
		this.setVisibility(View.GONE);
		if (animate) {
			this.startAnimation(anim);
		}
		this.visible = false;
	}
	
	/**
	 * initialize shape drawale object
	 */
	private ShapeDrawable createBackground() {
		// Eight values give an x and y radius for each of the four corners; 8 dip is 12 px at
		// density 1.5.
		float r = dipToPx(8);
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(this.badgeColor);
		return drawable;
	}

	/**
	 * re-initialize the LayoutParams to update the position
	 */
	private void updateLayoutParams() {
		// FrameLayout params match the wrapping container; an unknown position leaves default
		// gravity and no margins.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switch (this.badgePosition) {
			case POSITION_BOTTOM_LEFT:
				params.gravity = Gravity.BOTTOM | Gravity.LEFT;
				params.setMargins(this.horizontalOffset, 0, 0, this.verticalOffset);
				break;
			case POSITION_BOTTOM_RIGHT:
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				params.setMargins(0, 0, this.horizontalOffset, this.verticalOffset);
				break;
			case POSITION_TOP_LEFT:
				params.gravity = Gravity.TOP | Gravity.LEFT;
				params.setMargins(this.horizontalOffset, this.verticalOffset, 0, 0);
				break;
			case POSITION_TOP_RIGHT:
				params.gravity = Gravity.TOP | Gravity.RIGHT;
				params.setMargins(0, this.verticalOffset, this.horizontalOffset, 0);
				break;
			case POSITION_CENTER:
				params.gravity = Gravity.CENTER;
				params.setMargins(0, 0, 0, 0);
				break;
			default:
				break;
		}
		this.setLayoutParams(params);
	}
	
	/**
	 * Make the badge visible in the UI.
	 */
	public void show() {
		this.show(false, null);
	}

	/**
	 * Set the badge margins
	 * @param horizontal margin on the x axis
	 * @param vertical margin on the y axis
	 */
	public void setBadgeMargins(int horizontal, int vertical) {
		// Values are pixels, not dip, and apply only at the next show().
		this.horizontalOffset = horizontal;
		this.verticalOffset = vertical;
	}
	
	/**
	 * Hide the badge
	 */
	public void hide() {
		this.hide(false, null);
	}
	
	@Override
	public boolean isShown() {
		// Returns this badge's own flag, not whether the view and all its ancestors are visible.
		return this.visible;
	}
}
