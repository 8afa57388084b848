/*
 * A ListView subclass that adds no behavior and has only the (Context, AttributeSet) constructor
 * used by layout inflation.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DesignListView extends ListView {

	public DesignListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
