package com.ralleno.ylzx.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its cells, for grids inside a ScrollView.
 */
public class AbGridView extends GridView {

	public AbGridView(Context context) {
		super(context);
	}

	public AbGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since the top two
		// bits hold the mode. AT_MOST then lets the grid take the full height of its cells.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
