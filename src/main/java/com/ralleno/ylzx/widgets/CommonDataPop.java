/*
 * Shows a popup with year, month and day wheels and returns the picked date as a "yyyy-MM-dd"
 * string through RefreshTimeInterface.refreshTime. The three-argument constructor inflates
 * R.layout.dialog_select_date. initViews then finds the wheels and buttons, initEvents wires the
 * buttons to onClick, and initWheelContainer fills the wheels and starts them at dayStr or at
 * today. This order matters because each step uses fields set by the step before. initWheelView
 * then sizes the text and keeps the day wheel's range matched to the selected month and year.
 */
package com.ralleno.ylzx.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.ViewChangedUtils;
import com.ralleno.ylzx.widgets.wheel.adapters.ArrayWheelAdapter;
import com.ralleno.ylzx.widgets.wheel2.AbNumericWheelAdapter;
import com.ralleno.ylzx.widgets.wheel2.AbOnWheelChangedListener;
import com.ralleno.ylzx.widgets.wheel2.AbOnWheelScrollListener;
import com.ralleno.ylzx.widgets.wheel2.MyWheelView;
import com.ralleno.ylzx.widgets.wheel2.RefreshTimeInterface;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 日期控件
 */
public class CommonDataPop extends PopupWindow implements View.OnClickListener {
	/** 滚动标志符 */
	private boolean timeScrolled = false;

	/** Wheel改变标志符 */
	private boolean timeChanged = false;

	private Button mOkBtn = null;
	private Button mCancelBtn = null;

	/** 显示年份 */
	private MyWheelView mYearView = null;

	/** 显示月份 */
	private MyWheelView mMonthView = null;

	/** 显示日期 */
	private MyWheelView mDayView = null;

	private View mContentView = null;

	private ArrayWheelAdapter<String> mAdapter = null;

	// 点击事件变量
	private onSingleWheelButtonClickListener mOnButtonClickListener = null;
	/**
	 * initWheelView reads dimension resources through this; only the three-argument constructor
	 * sets it.
	 */
	private Context mContext;
	private RefreshTimeInterface refreshTime;
	/**
	 * Expected to be blank or in "yyyy-MM-dd" form, because initWheelContainer parses fixed
	 * character ranges 0–4, 5–7 and 8–10.
	 */
	private String dayString;

	public CommonDataPop() {
		super();
	}

	public CommonDataPop(int width, int height) {
		super(width, height);
	}

	public CommonDataPop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonDataPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor inflates the layout and sets up wheels and listeners; the other
	 * constructors pass straight to PopupWindow and leave the wheel fields null. The popup spans
	 * the full screen width and a third of Constants.Screen.height.
	 */
	@SuppressWarnings("deprecation")
	public CommonDataPop(Context context,String dayStr,RefreshTimeInterface listener) {
		super(context);
		mContext = context;
		refreshTime = listener;
		mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_date, null);
		setContentView(mContentView);
		// 设置弹出窗体的宽高
		this.setWidth(Constants.Screen.width);  
		this.setHeight(Constants.Screen.height / 3);  
		// 设置弹出窗体可点击  
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		// 灰色背景  
		this.setBackgroundDrawable(new ColorDrawable(Color.GRAY));  
		// 设置弹出窗体动画效果  
		this.setAnimationStyle(R.style.popup_Animation);
		
		dayString = dayStr;
		
		initViews();
		initEvents();

		initWheelContainer(context);
	}

	public CommonDataPop(View contentView) {
		super(contentView);
	}

	public CommonDataPop(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public CommonDataPop(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public void initWheelContainer(Context context) {
		// All three wheels are cyclic, so scrolling past the last value wraps around to the first.
		mYearView.setAdapter(new AbNumericWheelAdapter(1900, 2100));
		mYearView.setLabel("年");
		mYearView.setCyclic(true);
		mMonthView.setAdapter(new AbNumericWheelAdapter(1, 12));
		mMonthView.setLabel("月");
		mMonthView.setCyclic(true);
		mDayView.setAdapter(new AbNumericWheelAdapter(1, 31));
		mDayView.setLabel("日");
		mDayView.setCyclic(true);
		
		int yearItem;
		int monthItem;
		int dayItem;
		
		// Calendar.MONTH is already zero-based, so it is used as the month index unchanged, while
		// the day is shifted down by one. For dayString "2020-03-15" the month index is 2 and the
		// day index is 14.
		if (StringUtils.isBlank(dayString)) {
			Calendar calendar = Calendar.getInstance();
			yearItem = calendar.get(Calendar.YEAR) + 110;
			monthItem = calendar.get(Calendar.MONTH);
			dayItem = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		}
		else {
			yearItem = Integer.parseInt(dayString.substring(0, 4)) + 110;
			monthItem = Integer.parseInt(dayString.substring(5, 7)) - 1;
			dayItem = Integer.parseInt(dayString.substring(8, 10)) - 1;
		}

		mYearView.setCurrentItem(yearItem);
		mMonthView.setCurrentItem(monthItem);
		mDayView.setCurrentItem(dayItem);
		// Must run after the current items are set, because initWheelView reads them to choose the
		// day range.
		initWheelView();
	}
	
	private void initWheelView() {
		mYearView.setAdditionalItemHeight((int)mContext.getResources().getDimension(R.dimen.width_9_160));
		mYearView.setLabelTextSize((int)mContext.getResources().getDimension(R.dimen.width_6_160));
		mYearView.setValueTextSize((int)mContext.getResources().getDimension(R.dimen.width_6_160));
		
		mMonthView.setAdditionalItemHeight((int)mContext.getResources().getDimension(R.dimen.width_9_160));
		mMonthView.setLabelTextSize((int)mContext.getResources().getDimension(R.dimen.width_6_160));
		mMonthView.setValueTextSize((int)mContext.getResources().getDimension(R.dimen.width_6_160));
		
		mDayView.setAdditionalItemHeight((int)mContext.getResources().getDimension(R.dimen.width_9_160));
		mDayView.setLabelTextSize((int)mContext.getResources().getDimension(R.dimen.width_6_160));
		mDayView.setValueTextSize((int)mContext.getResources().getDimension(R.dimen.width_6_160));
		
		Calendar calendar = Calendar.getInstance();
		// the year and month the wheels show (dayString's, or today's), the year with the +110 offset
		final int currentYear = mYearView.getCurrentItem() + 1900 + 110;
		final int currentMonth = mMonthView.getCurrentItem();
		final int currentDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		// Months with 31 and 30 days are compared as strings against the 1-based month number; a
		// month in neither list is February.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		
		if (list_big.contains(String.valueOf(currentMonth + 1))) {
			mDayView.setAdapter(new AbNumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(currentMonth + 1))) {
			mDayView.setAdapter(new AbNumericWheelAdapter(1, 30));
		} else {
			// currentYear minus 110 equals the year wheel index plus 1900; February gets 29 days
			// in a leap year and 28 otherwise.
			if (isLeapYear(currentYear - 110)) {
				mDayView.setAdapter(new AbNumericWheelAdapter(1, 29));
			} else {
				mDayView.setAdapter(new AbNumericWheelAdapter(1, 28));
			}
		}
		
		// Each listener replaces the day wheel's adapter when its wheel changes. The year listener
		// reads the month wheel, and the month listener reads the year wheel. For example, moving
		// the month wheel to index 1 (February) while the year index gives 2024 yields days 1 to
		// 29.
		AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener() {
			@Override
			public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + 1900;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(mMonthView.getCurrentItem() + 1))) {
					mDayView.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(mMonthView
						.getCurrentItem() + 1))) {
					mDayView.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					if (isLeapYear(year_num)) {
						mDayView.setAdapter(new AbNumericWheelAdapter(1, 29));
					} else {
						mDayView.setAdapter(new AbNumericWheelAdapter(1, 28));
					}
				}
			}
		};

		AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener() {
			@Override
			public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {

					mDayView.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {

					mDayView.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					int year_num = mYearView.getCurrentItem() + 1900;
					if (isLeapYear(year_num)) {

						mDayView.setAdapter(new AbNumericWheelAdapter(1, 29));
					} else {

						mDayView.setAdapter(new AbNumericWheelAdapter(1, 28));
					}
				}
			}
		};

		mYearView.addChangingListener(wheelListener_year);
		mMonthView.addChangingListener(wheelListener_month);
		

		AbOnWheelChangedListener onWheelChangedListener = new AbOnWheelChangedListener() {
			@Override
			public void onChanged(MyWheelView wheel, int oldValue, final int newValue) {
				// Only changes made while no drag is in progress pass this check; the scroll
				// listener below sets timeScrolled.
				if (!timeScrolled) {
					timeChanged = true;
					timeChanged = false;
				}
			}
		};
		mYearView.addChangingListener(onWheelChangedListener);
		mMonthView.addChangingListener(onWheelChangedListener);
		mDayView.addChangingListener(onWheelChangedListener);

		// timeScrolled is true from the start to the finish of a drag on any of the three wheels.
		AbOnWheelScrollListener onWheelScrollingListener = new AbOnWheelScrollListener() {
			@Override
			public void onScrollingStarted(MyWheelView wheel) {
				timeScrolled = true;
			}

			@Override
			public void onScrollingFinished(MyWheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				timeChanged = false;
			}
		};
		mYearView.addScrollingListener(onWheelScrollingListener);
		mMonthView.addScrollingListener(onWheelScrollingListener);
		mDayView.addScrollingListener(onWheelScrollingListener);
	}
	
	/**
	 * The bitwise | binds tighter than &&, so this reads as divisible by 4 and (not by 100 or by
	 * 400): 2024 and 2000 are leap years, 1900 is not.
	 */
	public boolean isLeapYear(int year) {
		if (year % 4 == 0 && year % 100 != 0 | (year % 400 == 0)) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.now_date:// 确认"日期"
			int indexYear = mYearView.getCurrentItem();
			String year = mYearView.getAdapter().getItem(indexYear);
			int indexMonth = mMonthView.getCurrentItem();
			String month = "";
			// On these wheels starting at 1, an index below 9 means a value from 1 to 9, which
			// gets a leading zero, so March 5 gives "03" and "05".
			if (indexMonth < 9) {
				month = "0" + mMonthView.getAdapter().getItem(indexMonth);
			}
			else {
				month = mMonthView.getAdapter().getItem(indexMonth);
			}
			int indexDay = mDayView.getCurrentItem();
			String day = "";
			if (indexDay < 9) {
				day = "0" + mDayView.getAdapter().getItem(indexDay);
			}
			else {
				day = mDayView.getAdapter().getItem(indexDay);
			}
			String date = year + "-" + month + "-" + day;
			refreshTime.refreshTime(date);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
		}
		// Runs after either branch, so any click, including an id matching neither case, closes
		// the popup.
		dismiss();
	}

	public void setOnSingleWheelButtonClickListener(
			onSingleWheelButtonClickListener listener) {
		this.mOnButtonClickListener = listener;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// These ids must exist in dialog_select_date; otherwise findViewById returns null and the
		// later wheel and button calls throw.
		mYearView = (MyWheelView) mContentView.findViewById(R.id.year);
		mMonthView = (MyWheelView) mContentView.findViewById(R.id.month);
		mDayView = (MyWheelView) mContentView.findViewById(R.id.day);

		mOkBtn = (Button) mContentView.findViewById(R.id.now_date);
		mCancelBtn = (Button) mContentView.findViewById(R.id.cancel);
		ViewChangedUtils.onViewStateChanged(mOkBtn);
		ViewChangedUtils.onViewStateChanged(mCancelBtn);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	/**
	 * 确定按钮回调
	 */
	public interface onSingleWheelButtonClickListener {
		public abstract void onConfirmBtnClick(int type, String id);

		public abstract void onCancelBtnClick();
	}
}
