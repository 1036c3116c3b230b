/*
 * Shows a small popup with three sex options and reports the choice as an int through
 * onSexBtnCallBack. The Context constructor inflates select_sex_bar, sizes the popup as a fraction
 * of the stored screen size, and wires the three TextViews to this popup's onClick. onClick turns
 * the tapped view's id into a code and then always dismisses. There is no cancel row; closing
 * without a choice relies on outside touches or the back key.
 */
package com.ralleno.ylzx.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants;

/**
 * @function        用于性别选择界面
 */
public class SelectSexPopbar extends PopupWindow implements View.OnClickListener {



    private TextView                           maleTV              = null;                          //男性
    private TextView                           femaleTV            = null;                          //女性
    private TextView                           allTV               = null;                          //全部


    private View                             mContentView        =null;                            //内容页面
    /**
     * The callback is read when a click arrives, and while it is null a tap only closes the popup.
     */
    private onSexBtnCallBack                 sexClick            =null;                            //按钮回调




    /**
     * Only the Context constructor inflates the layout and attaches listeners. With any other
     * constructor, mContentView stays null and no option reports a choice.
     */
    public SelectSexPopbar() {
    }

    public SelectSexPopbar(int w, int h) {
        super(w, h);
    }

    public SelectSexPopbar(Context context) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(
                R.layout.select_sex_bar, null);
        setContentView(mContentView);
        // The size is integer division of the stored screen size; on a 1080 by 1920 screen, this
        // gives 216 by 320 pixels, and remainders are dropped.
        setWidth(Constants.Screen.width/5);
        setHeight(Constants.Screen.height/6);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // No background drawable is set here, unlike the other bars in this package.
        setAnimationStyle(R.style.popup_Animation2);
        // initViews has to come first, since initEvents dereferences the fields it assigns.
        initViews();
        initEvents();
    }

    public SelectSexPopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectSexPopbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectSexPopbar(View contentView) {
        super(contentView);
    }

    public SelectSexPopbar(View contentView, int w, int h, boolean focusable) {
        super(contentView, w, h, focusable);
    }

    public SelectSexPopbar(View contentView, int w, int h) {
        super(contentView, w, h);
    }



    @Override
    public void onClick(View v) {
        // The codes are not in view order: the all option sends 2, male sends 0, and female sends
        // 1, matching the contract on onSexClick.
        switch (v.getId()) {
            case R.id.select_sex_all:
                if(sexClick!=null){
                    sexClick.onSexClick(2);                 //全部
                }
                break;
            case R.id.select_sex_male:
                if(sexClick!=null){
                    sexClick.onSexClick(0);                 //男性
                }
                break;
            case R.id.select_sex_female:
                if(sexClick!=null){
                    sexClick.onSexClick(1);                 //女性
                }
                break;
        }
        // The popup closes after the callback returns, and it also closes for any id without a
        // case.
        dismiss();
    }




    /**
     * @function 按钮点击listener
     * */
    public void setOnSexBtnClickListener(onSexBtnCallBack callBack){
        this.sexClick = callBack;
    }


    /**
     * The three ids must exist in select_sex_bar as TextViews; a missing one leaves a null field,
     * and initEvents then throws.
     */
    private void initViews() {
        maleTV       = (TextView) mContentView.findViewById(R.id.select_sex_male);
        femaleTV     = (TextView) mContentView.findViewById(R.id.select_sex_female);
        allTV        = (TextView) mContentView.findViewById(R.id.select_sex_all);
    }

    private void initEvents() {
        maleTV.setOnClickListener(this);
        femaleTV.setOnClickListener(this);
        allTV.setOnClickListener(this);
    }


    /**按钮点击回调listener*/
    public interface onSexBtnCallBack{

        /**
         * 性别选择点击回调接口
         *@param sex 0: 男 ; 1: 女 ;2 : 全部
         *   */
        void onSexClick(int sex);

    }


}
