/*
 * Builds one pull-to-refresh indicator from an inflated layout and switches its arrow, progress
 * wheel and main label between the pull, release, refreshing and reset looks. PullToRefreshBase
 * calls pullToRefresh, releaseToRefresh and refreshing as its own state changes, and reset when a
 * pull or refresh ends. The ILoadingLayout setters let its proxy restyle every instance at once.
 * New labels are stored and appear only on the next state call, while the drawable, last-updated
 * text and typeface take effect at once.
 */
package com.ralleno.refresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralleno.refresh.R;
import com.ralleno.refresh.library.ILoadingLayout;

/**
 * The header (or footer) shown while a view is pulled: an arrow that turns over once a release
 * would refresh, a progress wheel while refreshing, a label and the last-updated line.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * Sets the arrow's angles and selects the from-bottom string resources.
	 */
	private final boolean mFooter;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	/** attrs holds the PullToRefresh styleable of the pull-to-refresh view. */
	public LoadingLayout(Context context, boolean footer, TypedArray attrs) {
		super(context);
		mFooter = footer;
		LayoutInflater.from(context).inflate(R.layout.pull_refresh_loading_view, this);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

		mPullLabel = context.getString(footer ? R.string.pull_to_refresh_from_bottom_pull_label
				: R.string.pull_to_refresh_pull_label);
		mRefreshingLabel = context.getString(footer ? R.string.pull_to_refresh_from_bottom_refreshing_label
				: R.string.pull_to_refresh_refreshing_label);
		mReleaseLabel = context.getString(footer ? R.string.pull_to_refresh_from_bottom_release_label
				: R.string.pull_to_refresh_release_label);

		// The caller recycles this TypedArray as soon as the constructor returns, so every style
		// is read here and the array is not kept.
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			setBackgroundDrawable(attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			mHeaderText.setTextColor(attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextColor)) {
			mSubHeaderText.setTextColor(attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor));
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
			mHeaderImage.setImageDrawable(attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable));
		}
		// Leaves a new layout in the pull look: pull label, arrow shown, wheel hidden.
		reset();
	}

	/** Pulled, but not far enough to refresh on release. */
	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		// The header arrow sits at 0° and the footer arrow at 180°; releaseToRefresh swaps the two
		// angles, which turns each arrow over.
		mHeaderImage.setRotation(mFooter ? 180 : 0);
	}

	/** Pulled far enough: a release starts the refresh. */
	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		mHeaderImage.setRotation(mFooter ? 0 : 180);
	}

	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		// The arrow is hidden but not GONE; reset makes it visible again and hides the wheel.
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	public void reset() {
		// Reuses pullToRefresh to restore the pull label and arrow angle, then undoes what
		// refreshing changed.
		pullToRefresh();
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// The label is only stored; the shown text changes at the next pullToRefresh or reset
		// call.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// Unlike the three state labels, this text is set on the view straight away.
		mSubHeaderText.setText(label);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
		mSubHeaderText.setTypeface(tf);
	}
}
