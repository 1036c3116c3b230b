/*
 * Shows a full-width bottom bar offering three report reasons plus a cancel button, and tells a
 * caller which one was tapped. Only the Context constructor inflates the layout, sizes and styles
 * the popup, and then runs initViews and initEvents in that order. Each tap goes through onClick
 * to the matching onReportBtnCallBack method, if one is set, and then closes the popup. The
 * callback field is the only state that callers share with the click handling.
 */
package com.ralleno.ylzx.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.ViewChangedUtils;

/**
 * @function        举报类型选择窗口
 */

public class ReportModeBar extends PopupWindow implements View.OnClickListener {


    /**
     * The three reason rows are looked up by id in initViews, and onClick tells them apart by the
     * same ids.
     */
    private TextView                           mSexBtn             = null;                          //色情
    private TextView                           mAdBtn              = null;                          //广告
    private TextView                           mDisturbBtn         = null;                          //骚扰

    private Button                             mCancelBtn          = null;                          //取消按钮


    private View                             mContentView        = null;                           //内容页面
    /**
     * This is read at click time, so it may be set before or after the popup is shown. While it is
     * null, a tap only dismisses the popup.
     */
    private onReportBtnCallBack              onReportCallBack     = null;                          //按钮回调


    /**
     * Every constructor except the Context one passes straight to PopupWindow and leaves
     * mContentView null, so no rows are found or wired and onClick is never reached through them.
     */
    public ReportModeBar() {
    }

    public ReportModeBar(int w, int h) {
        super(w, h);
    }

    public ReportModeBar(Context context) {
        super(context);
        // The layout is inflated with no parent, so its root layout size is not applied; the
        // popup's size comes from setWidth and setHeight below.
        mContentView = LayoutInflater.from(context).inflate(R.layout.report_mode_bar, null);
        setContentView(mContentView);
        setWidth(Constants.Screen.width);
        // getDimension returns pixels as a float, and the cast truncates it; for example, 120.75
        // becomes a height of 120.
        setHeight((int) context.getResources().getDimension(R.dimen.select_photo_mode_height));
        // Together with the background drawable set below, these let a touch outside the bar or
        // the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.five_black)));
        setAnimationStyle(R.style.popup_Animation);
        // initViews must run before initEvents, because initEvents calls setOnClickListener on the
        // fields that initViews fills; in the reverse order it would throw a NullPointerException.
        initViews();
        initEvents();
    }

    public ReportModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportModeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReportModeBar(View contentView) {
        super(contentView);
    }

    public ReportModeBar(View contentView, int w, int h, boolean focusable) {
        super(contentView, w, h, focusable);
    }

    public ReportModeBar(View contentView, int w, int h) {
        super(contentView, w, h);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_sex_btn:
                if(onReportCallBack!=null){
                    onReportCallBack.onSexBtnClick();
                }
                break;
            case R.id.report_ad_btn:
                if(onReportCallBack!=null){
                    onReportCallBack.onAdBtnClick();
                }
                break;
            case R.id.report_disturb_btn:
                if(onReportCallBack!=null){
                    onReportCallBack.onDisturbBtnClick();
                }
                break;
            case R.id.report_cancel_btn:
                if(onReportCallBack!=null){
                    onReportCallBack.onCancelBtnClick();
                }
                break;
        }
        // This runs after every click, including cancel and the case with no callback set, so each
        // tap closes the popup once the callback returns.
        dismiss();
    }




    /**
     * @function 按钮点击listener
     * */
    public void setOnReportBtnCallBack(onReportBtnCallBack onReportCallback){
        this.onReportCallBack = onReportCallback;
    }



    /**
     * Each id must exist in report_mode_bar with a matching widget type. A missing id leaves the
     * field null and makes initEvents throw, and a mismatched type throws ClassCastException at
     * the cast.
     */
    private void initViews() {
        mSexBtn                 = (TextView) mContentView.findViewById(R.id.report_sex_btn);
        mAdBtn                  = (TextView) mContentView.findViewById(R.id.report_ad_btn);
        mDisturbBtn             = (TextView) mContentView.findViewById(R.id.report_disturb_btn);
        mCancelBtn              = (Button) mContentView.findViewById(R.id.report_cancel_btn);
        ViewChangedUtils.onViewStateChanged(mSexBtn);
        ViewChangedUtils.onViewStateChanged(mAdBtn);
        ViewChangedUtils.onViewStateChanged(mDisturbBtn);
        ViewChangedUtils.onViewStateChanged(mCancelBtn);
    }

    /**
     * The popup itself is the listener for all four views, which is why onClick has to switch on
     * the view id.
     */
    private void initEvents() {
        mSexBtn.setOnClickListener(this);
        mAdBtn.setOnClickListener(this);
        mDisturbBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }


    /**按钮点击回调listener*/
    public interface onReportBtnCallBack{
        /**色情*/
        void onSexBtnClick();

        /**广告*/
        void onAdBtnClick();

        /**骚扰*/
        void onDisturbBtnClick();

        /**取消*/
        void onCancelBtnClick();
    }


}
