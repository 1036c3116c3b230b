package com.ralleno.refresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralleno.refresh.library.internal.LoadingLayout;

/**
 * Pull-to-refresh around a ListView. The list holds one header view: a loading layout that
 * takes over from the pulled header while a refresh from the start runs, so the list can still
 * scroll. Item positions in the list's listeners therefore count that header as position 0.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final LoadingLayout mListHeader;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The frame stays in the list as its only header. With the loading layout GONE, the frame
		// has no height.
		FrameLayout frame = new FrameLayout(context);
		// Made through newLoadingLayout so the proxy's labels reach it as well.
		mListHeader = newLoadingLayout(context, attrs, false);
		mListHeader.setVisibility(View.GONE);
		frame.addView(mListHeader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Added in the constructor, before any setAdapter call, and not selectable.
		mRefreshableView.addHeaderView(frame, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The list takes the layout's attributes, its id among them; android:id/list keeps its
		// saved state apart from this view's.
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	void onRefreshing() {
		if (getCurrentMode() == Mode.PULL_FROM_END) {
			super.onRefreshing();
			return;
		}
		// The list's header stands where the pulled one was, so nothing seems to move.
		mListHeader.refreshing();
		mListHeader.setVisibility(View.VISIBLE);
		// This is a jump, not a smooth scroll, so both headers swap in the same frame.
		scrollToRest();
		mRefreshableView.setSelection(0);
	}

	@Override
	void onReset() {
		super.onReset();
		mListHeader.reset();
		// The list's content moves up by the header height here.
		mListHeader.setVisibility(View.GONE);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = mRefreshableView;
		// A list holding only its header counts as being at both edges.
		if (list.getCount() <= list.getHeaderViewsCount()) {
			return true;
		}
		View first = list.getChildAt(0);
		// Position 0 is the header frame, which may have no height, so the first item at position
		// 1 also counts.
		return list.getFirstVisiblePosition() <= 1 && first != null && first.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = mRefreshableView;
		if (list.getCount() <= list.getHeaderViewsCount()) {
			return true;
		}
		int last = list.getLastVisiblePosition();
		// The child index is relative to the first visible position.
		View lastChild = list.getChildAt(last - list.getFirstVisiblePosition());
		return last == list.getCount() - 1 && lastChild != null && lastChild.getBottom() <= list.getHeight();
	}
}
