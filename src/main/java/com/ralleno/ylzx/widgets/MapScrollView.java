package com.ralleno.ylzx.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the event detail screen, around its detail and map tabs.
 */
public class MapScrollView extends ScrollView {

	public MapScrollView(Context context) {
		super(context);
	}

	public MapScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
