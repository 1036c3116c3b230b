package com.ralleno.refresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralleno.refresh.R;
import com.ralleno.refresh.library.extras.AbScrollView;

/**
 * Pull-to-refresh around an AbScrollView; the layout's child goes into the scroll view.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<AbScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AbScrollView createRefreshableView(Context context, AttributeSet attrs) {
		AbScrollView scrollView = new AbScrollView(context, attrs);
		// The scroll view takes the layout's attributes, its id among them; an id of its own
		// keeps its saved state apart from this view's.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A scroll of zero means the top of the content is shown.
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		// For example, 1500 px of content in a 600 px view reaches the end from scroll 900.
		// Content shorter than the view is always at the end.
		return child == null
				|| mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
	}
}
