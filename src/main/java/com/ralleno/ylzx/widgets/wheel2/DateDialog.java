/*
 * Builds and at once shows a date dialog with year, month and day wheels, then hands the chosen
 * date back through RefreshTimeInterface as a yyyy-MM-dd string. The constructor sets the start
 * position from dayStr or from today. initWheelView then sizes the wheels and attaches listeners
 * that swap the day wheel's adapter, so it holds 28, 29, 30 or 31 days for the current month and
 * year. initBtn wires OK to format and report the date, and Cancel to close the dialog.
 * setPositiveListener and setNegativeListener replace those two handlers.
 */
package com.ralleno.ylzx.widgets.wheel2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralleno.ylzx.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DateDialog {

    /**
     * Is true between onScrollingStarted and onScrollingFinished of any of the three wheels, and
     * is read by the shared changing listener.
     */
    private boolean timeScrolled = false;
    private boolean timeChanged = false;

    private Context mContext;

    private MyWheelView mYearView = null;
    private MyWheelView mMonthView = null;
    private MyWheelView mDayView = null;

    private Button mOkBtn = null;

    private Button mCancelBtn = null;

    private RefreshTimeInterface listener;

    private AlertDialog mAlertDialog;

    /**
     * Shows the dialog as part of construction, so callers need not call show. The height argument
     * sets the window height, and the width always spans the parent.
     */
    @SuppressWarnings("deprecation")
    public DateDialog(final Context context, RefreshTimeInterface listener, int width, int height, String dayStr) {

        this.mContext = context;
        this.listener = listener;
        int initYearItem = 0;
        int initMonthItem = 0;
        int initDayItem = 0;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootview = inflater.inflate(R.layout.dialog_select_date, null);

        mAlertDialog = new AlertDialog.Builder(context).setView(rootview).create();
        mAlertDialog.show();
        // setLayout comes after show() so that the size applies to the window of the shown dialog.
        mAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);

        mYearView = (MyWheelView) rootview.findViewById(R.id.year);
        mMonthView = (MyWheelView) rootview.findViewById(R.id.month);
        mDayView = (MyWheelView) rootview.findViewById(R.id.day);
        mOkBtn = (Button) rootview.findViewById(R.id.now_date);
        mCancelBtn = (Button) rootview.findViewById(R.id.cancel);


        //年
        mYearView.setAdapter(new AbNumericWheelAdapter(1900, 2100));
        mYearView.setLabel("年");
        // Cyclic wheels wrap around, so scrolling past the last item returns to the first, and the
        // same holds for months and days.
        mYearView.setCyclic(true);
        //月
        mMonthView.setAdapter(new AbNumericWheelAdapter(1, 12));
        mMonthView.setLabel("月");
        mMonthView.setCyclic(true);
        //日
        mDayView.setAdapter(new AbNumericWheelAdapter(1, 31));
        mDayView.setLabel("日");
        mDayView.setCyclic(true);

        //设置初始日期
        if (StringUtils.isBlank(dayStr)) {
            Calendar calendar = Calendar.getInstance();
            initYearItem = calendar.get(Calendar.YEAR) + 110;
            // Calendar.MONTH is zero-based and matches the month wheel index directly. The day of
            // month is 1-based, hence the minus one: day 15 becomes index 14.
            initMonthItem = calendar.get(Calendar.MONTH);
            initDayItem = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        } else {
            // dayStr must follow the yyyy-MM-dd layout, with characters 0–3 for the year, 5–6 for
            // the month and 8–9 for the day. A shorter string throws
            // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            // Example: month "03" parses to 3 and becomes index 2.
            initYearItem = Integer.parseInt(dayStr.substring(0, 4)) + 110;
            initMonthItem = Integer.parseInt(dayStr.substring(5, 7)) - 1;
            initDayItem = Integer.parseInt(dayStr.substring(8, 10)) - 1;
        }

        mYearView.setCurrentItem(initYearItem);
        mMonthView.setCurrentItem(initMonthItem);
        mDayView.setCurrentItem(initDayItem);

        // initWheelView fits the day adapter to the month and year just set.
        initWheelView();
        initBtn();

    }

    public void setPositiveListener(View.OnClickListener listener) {
        // Replaces the OK handler set in initBtn, so the built-in date formatting and the
        // refreshTime call no longer run unless the new listener does them.
        mOkBtn.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        // Replaces the Cancel handler from initBtn, which otherwise only dismisses the dialog.
        mCancelBtn.setOnClickListener(listener);
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    private void initWheelView() {
        // The item height and both text sizes come from dimension resources; the cast to int drops
        // any fraction of a pixel.
        mYearView.setAdditionalItemHeight((int) mContext.getResources().getDimension(R.dimen.width_9_160));
        mYearView.setLabelTextSize((int) mContext.getResources().getDimension(R.dimen.width_6_160));
        mYearView.setValueTextSize((int) mContext.getResources().getDimension(R.dimen.width_6_160));

        mMonthView.setAdditionalItemHeight((int) mContext.getResources().getDimension(R.dimen.width_9_160));
        mMonthView.setLabelTextSize((int) mContext.getResources().getDimension(R.dimen.width_6_160));
        mMonthView.setValueTextSize((int) mContext.getResources().getDimension(R.dimen.width_6_160));

        mDayView.setAdditionalItemHeight((int) mContext.getResources().getDimension(R.dimen.width_9_160));
        mDayView.setLabelTextSize((int) mContext.getResources().getDimension(R.dimen.width_6_160));
        mDayView.setValueTextSize((int) mContext.getResources().getDimension(R.dimen.width_6_160));

        Calendar calendar = Calendar.getInstance();
        // The year and month the wheels show (dayStr's, or today's), with the constructor's +110
        // offset on the year; isLeapYear gets year - 110 back, the shown year.
        int year = mYearView.getCurrentItem() + 1900 + 110;
        int month = mMonthView.getCurrentItem();
        int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;

        //月
        final String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] months_little = {"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (list_big.contains(String.valueOf(month + 1))) {
            mDayView.setAdapter(new AbNumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            mDayView.setAdapter(new AbNumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if (isLeapYear(year - 110))
                mDayView.setAdapter(new AbNumericWheelAdapter(1, 29));
            else
                mDayView.setAdapter(new AbNumericWheelAdapter(1, 28));
        }

        AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener() {
            @Override
            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                // Maps the year wheel index to a year by adding 1900. Example: index 100 gives
                // 2000, a leap year, so February gets 29 days.
                int year_num = newValue + 1900;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(mMonthView.getCurrentItem() + 1))) {
                    // Each branch replaces the day wheel's adapter with a new one; the day wheel's
                    // current index is not changed here.
                    mDayView.setAdapter(new AbNumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(mMonthView.getCurrentItem() + 1))) {
                    mDayView.setAdapter(new AbNumericWheelAdapter(1, 30));
                } else {
                    if (isLeapYear(year_num))
                        mDayView.setAdapter(new AbNumericWheelAdapter(1, 29));
                    else
                        mDayView.setAdapter(new AbNumericWheelAdapter(1, 28));
                }
            }
        };
        AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener() {
            @Override
            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                // Month indexes are zero-based, so newValue 1 is February, the only month that
                // reaches the leap-year test.
                int month_num = newValue + 1;
                int year_num;
                //判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    mDayView.setAdapter(new AbNumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    mDayView.setAdapter(new AbNumericWheelAdapter(1, 30));
                } else {
                    year_num = mYearView.getCurrentItem() + 1900;
                    if (isLeapYear(year_num))
                        mDayView.setAdapter(new AbNumericWheelAdapter(1, 29));
                    else
                        mDayView.setAdapter(new AbNumericWheelAdapter(1, 28));
                }
            }
        };
        // Both listeners are needed because February's length depends on the month and on the
        // year.
        mYearView.addChangingListener(wheelListener_year);
        mMonthView.addChangingListener(wheelListener_month);

        //设置日期和时间全局时间改变监听
        AbOnWheelChangedListener onWheelChangedListener = new AbOnWheelChangedListener() {
            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
                // Reacts only while timeScrolled is false, that is, outside a drag.
                if (!timeScrolled) {
                    timeChanged = true;
                    timeChanged = false;
                }
            }
        };
        mYearView.addChangingListener(onWheelChangedListener);
        mMonthView.addChangingListener(onWheelChangedListener);
        mDayView.addChangingListener(onWheelChangedListener);

        //设置日期和时间全局滚轮滚动监听
        AbOnWheelScrollListener onWheelScrollingListener = new AbOnWheelScrollListener() {
            // timeScrolled is shared by all three wheels, so it is true while any one of them is
            // being dragged.
            public void onScrollingStarted(MyWheelView wheel) {
                timeScrolled = true;
            }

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

    private void initBtn() {

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String year;
                String month;
                String day;

                int indexYear = mYearView.getCurrentItem();
                // The year text is taken straight from the adapter item, with no padding.
                year = mYearView.getAdapter().getItem(indexYear);

                int indexMonth = mMonthView.getCurrentItem();
                // The month and day adapters are built from 1, so indexes 0–8 carry one-digit
                // values, and the leading zero keeps two digits. Example: index 8 gives "09" and
                // index 9 gives "10".
                if (indexMonth < 9) {
                    month = "0" + mMonthView.getAdapter().getItem(indexMonth);
                } else {
                    month = mMonthView.getAdapter().getItem(indexMonth);
                }

                int indexDay = mDayView.getCurrentItem();
                if (indexDay < 9) {
                    day = "0" + mDayView.getAdapter().getItem(indexDay);
                } else {
                    day = mDayView.getAdapter().getItem(indexDay);
                }
                String date = year + "-" + month + "-" + day;
                // The listener gets the string before the dialog closes; a null listener would
                // throw NullPointerException here.
                listener.refreshTime(date);
                dismiss();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public boolean isLeapYear(int year) {
        // A year is leap when it divides by 4 and either not by 100 or by 400: 2000 is leap and
        // 1900 is not. The single | evaluates both sides but gives the same result as ||.
        return year % 4 == 0 && (year % 100 != 0 | year % 400 == 0);
    }
}
