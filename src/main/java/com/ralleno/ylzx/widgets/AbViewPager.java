package com.ralleno.ylzx.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The picture pager at the top of the event and classroom screens.
 */
public class AbViewPager extends ViewPager {

	public AbViewPager(Context context) {
		super(context);
	}

	public AbViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
