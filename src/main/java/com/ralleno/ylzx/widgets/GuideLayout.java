package com.ralleno.ylzx.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页：子view横向排列，每屏一个，左右滑动翻页。
 * Each page change is told to the OnViewChangeListener with the new page's index; a swipe past
 * the last page tells getChildCount().
 */
public class GuideLayout extends ViewGroup {

	private final Scroller mScroller;
	private final int mTouchSlop;
	private int mCurScreen = 0;
	private float mDownX;
	private float mLastX;
	private boolean mDragging = false;
	private OnViewChangeListener mOnViewChangeListener = null;

	public GuideLayout(Context context) {
		this(context, null);
	}

	public GuideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(mCurScreen * width, 0);
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	/** 滑动到第whichScreen屏 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.onViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastX - event.getX()), 0);
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			float dx = event.getX() - mDownX;
			int target = mCurScreen;
			if (dx < -getWidth() / 4) {
				target = mCurScreen + 1;
			} else if (dx > getWidth() / 4) {
				target = mCurScreen - 1;
			}
			if (target > getChildCount() - 1 && mOnViewChangeListener != null) {
				// 超过最后一页
				mOnViewChangeListener.onViewChange(target);
			}
			snapToScreen(target);
			break;
		}
		return true;
	}
}
