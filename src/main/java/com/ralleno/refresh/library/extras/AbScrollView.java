/*
 * A ScrollView subclass that adds no behaviour; PullToRefreshScrollView builds it with the
 * two-argument constructor and passes it the layout's attributes.
 */
package com.ralleno.refresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view inside PullToRefreshScrollView.
 */
public class AbScrollView extends ScrollView {

	public AbScrollView(Context context) {
		super(context);
	}

	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
