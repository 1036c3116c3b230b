package com.ralleno.refresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ralleno.refresh.R;
import com.ralleno.refresh.library.internal.LoadingLayout;
import com.ralleno.scale.SDK16;

import java.util.ArrayList;
import java.util.List;

/**
 * A refreshable view between a loading header and a loading footer. Both sit just outside the
 * visible area; pulling the view down at its start (or up at its end) scrolls them in, and a
 * release once they are wholly shown starts a refresh, which lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The header moves one pixel for every FRICTION pixels the finger travels. */
	private static final float FRICTION = 2.0f;
	/**
	 * Milliseconds for every smooth scroll, whether back to rest or into the refreshing position.
	 */
	private static final int SCROLL_DURATION = 200;

	/**
	 * The values match the ptrMode attribute. BOTH is the two pull bits together.
	 */
	public static enum Mode {
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3);

		private final int mIntValue;

		Mode(int intValue) {
			mIntValue = intValue;
		}

		static Mode mapIntToValue(int intValue) {
			for (Mode mode : values()) {
				if (mode.mIntValue == intValue) {
					return mode;
				}
			}
			// Unknown values fall back to PULL_FROM_START, the same as an unset attribute.
			return PULL_FROM_START;
		}

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The states run RESET, then PULL_TO_REFRESH and RELEASE_TO_REFRESH back and forth, then
	 * REFRESHING, then RESET. A release short of the threshold goes straight back to RESET.
	 */
	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	T mRefreshableView;
	private Mode mMode;
	/**
	 * This is only ever PULL_FROM_START or PULL_FROM_END. It picks which loading layout a state
	 * change drives.
	 */
	private Mode mCurrentMode;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;

	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mHeaderHeight;
	private final int mFooterHeight;
	private final List<LoadingLayout> mLoadingLayouts = new ArrayList<LoadingLayout>();

	private final int mTouchSlop;
	private float mInitialMotionY;
	private float mLastMotionY;
	private boolean mIsBeingDragged;

	private final Scroller mScroller;
	/**
	 * Moves one step per animation frame and reposts itself until the scroller is done.
	 */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				SDK16.postOnAnimation(PullToRefreshBase.this, this);
			}
		}
	};

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0x1));
		a.recycle();

		mHeaderLayout = newLoadingLayout(context, attrs, false);
		mFooterLayout = newLoadingLayout(context, attrs, true);
		// The heights are measured before the views are added because the layout params and the
		// negative padding use them.
		mHeaderHeight = measureHeight(mHeaderLayout);
		mFooterHeight = measureHeight(mFooterLayout);

		mRefreshableView = createRefreshableView(context, attrs);
		// Shown or hidden through this view only, whatever the layout's visibility says.
		mRefreshableView.setVisibility(VISIBLE);
		// super.addView skips this class's override, which would put the loading layouts inside
		// the refreshable view. Index -1 appends, giving header, view, footer.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		// With zero height and weight 1, the refreshable view fills what the fixed-height layouts
		// leave.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		updateUIForMode();
	}

	/** The view that scrolls and is refreshed; it gets the layout's attributes too. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** A loading layout styled by the ptr* attributes; it follows getLoadingLayoutProxy(). */
	LoadingLayout newLoadingLayout(Context context, AttributeSet attrs, boolean footer) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		LoadingLayout layout = new LoadingLayout(context, footer, a);
		a.recycle();
		// Registered here so getLoadingLayoutProxy also reaches layouts made later, such as a
		// subclass's.
		mLoadingLayouts.add(layout);
		return layout;
	}

	private static int measureHeight(View view) {
		// UNSPECIFIED in both directions gives the natural height of the content as it is inflated
		// now.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/** Children written inside the layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every addView form ends here, including children declared in XML.
		if (!(mRefreshableView instanceof ViewGroup)) {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** The direction of the pull that is (or was last) under way. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final void onRefreshComplete() {
		// Ignored unless a refresh is running, so extra calls do nothing.
		if (mState == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	/** Sets labels, drawable and typeface on every loading layout at once. */
	public ILoadingLayout getLoadingLayoutProxy() {
		// Each call makes a new proxy. It walks the live list, so layouts added afterwards are
		// covered too.
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				for (LoadingLayout layout : mLoadingLayouts) {
					layout.setPullLabel(pullLabel);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				for (LoadingLayout layout : mLoadingLayouts) {
					layout.setRefreshingLabel(refreshingLabel);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				for (LoadingLayout layout : mLoadingLayouts) {
					layout.setReleaseLabel(releaseLabel);
				}
			}

			@Override
			public void setLoadingDrawable(Drawable imageDrawable) {
				for (LoadingLayout layout : mLoadingLayouts) {
					layout.setLoadingDrawable(imageDrawable);
				}
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				for (LoadingLayout layout : mLoadingLayouts) {
					layout.setLastUpdatedLabel(label);
				}
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				for (LoadingLayout layout : mLoadingLayouts) {
					layout.setTextTypeface(tf);
				}
			}
		};
	}

	/** Called once a refresh starts: keeps the pulled loading layout in sight. */
	void onRefreshing() {
		// A negative scroll shows the header above, and a positive one shows the footer below.
		smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mFooterHeight : -mHeaderHeight);
	}

	/** Called once a pull or a refresh is over: hides the loading layouts again. */
	void onReset() {
		smoothScrollTo(0);
	}

	/** Jumps to the resting place at once, stopping a smooth scroll. */
	void scrollToRest() {
		// Pending frames are cancelled first, or a queued step would move the view again after the
		// jump.
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		scrollTo(0, 0);
	}

	/** Hidden loading layouts sit under negative padding; a pull scrolls them in. */
	private void updateUIForMode() {
		// GONE layouts take no space, so their padding is 0. For example, a 60 px header gives top
		// padding -60, and a scroll of -60 shows it whole.
		mHeaderLayout.setVisibility(mMode.permitsPullFromStart() ? VISIBLE : GONE);
		mFooterLayout.setVisibility(mMode.permitsPullFromEnd() ? VISIBLE : GONE);
		setPadding(0, mMode.permitsPullFromStart() ? -mHeaderHeight : 0, 0,
				mMode.permitsPullFromEnd() ? -mFooterHeight : 0);
		// BOTH and DISABLED start as PULL_FROM_START until a drag picks a side.
		mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
	}

	private void smoothScrollTo(int y) {
		// Starts from wherever the view is now and replaces any scroll still running.
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
		SDK16.postOnAnimation(this, mScrollStep);
	}

	private void setState(State state) {
		// Repeated states are dropped, so each move during a pull does not redo the layout's
		// update.
		if (mState == state) {
			return;
		}
		mState = state;
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
		switch (state) {
		case PULL_TO_REFRESH:
			layout.pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			break;
		case REFRESHING:
			// The label and scroll are set before the listener runs, because the listener may call
			// onRefreshComplete at once.
			layout.refreshing();
			onRefreshing();
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
			break;
		case RESET:
			// Both layouts are reset, whichever one the pull used.
			mHeaderLayout.reset();
			mFooterLayout.reset();
			onReset();
			break;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing or disabled, every touch goes to the children.
		if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = mLastMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				// Here mLastMotionY is set only on ACTION_DOWN, so diff is the whole travel since
				// the finger went down.
				float diff = event.getY() - mLastMotionY;
				if (Math.abs(diff) > mTouchSlop) {
					// The side is chosen once per gesture. If the view is not yet at that edge,
					// later moves check again.
					if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
						mCurrentMode = Mode.PULL_FROM_START;
						mIsBeingDragged = true;
					} else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
						mCurrentMode = Mode.PULL_FROM_END;
						mIsBeingDragged = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the gesture from the children, and the rest of it goes to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only a drag that onInterceptTouchEvent started is handled here.
		if (!mIsBeingDragged) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mLastMotionY = event.getY();
			pullEvent();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// A release or cancel past the threshold starts a refresh. A shorter one scrolls back.
			if (mState == State.RELEASE_TO_REFRESH) {
				setState(State.REFRESHING);
			} else if (mState == State.PULL_TO_REFRESH) {
				setState(State.RESET);
			}
			break;
		}
		return true;
	}

	private void pullEvent() {
		int scroll;
		int size;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			// The value is clamped so each side scrolls only its own way. For example, a 60 px
			// footer and a finger moved 150 px up give round(150 / 2) = 75, which is at least 60,
			// so the state becomes RELEASE_TO_REFRESH.
			scroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			size = mFooterHeight;
		} else {
			scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			size = mHeaderHeight;
		}
		scrollTo(0, scroll);
		// A zero scroll leaves the state as it was.
		if (scroll != 0) {
			setState(Math.abs(scroll) >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}
}
