/*
 * Shows a bottom popup with one wheel for picking a constellation, plus confirm and cancel buttons
 * and a title. The Context constructor inflates the layout, sizes and styles the popup, fills
 * mListData, then finds the views, hooks up the buttons and attaches the adapter, in that order
 * because each step uses fields the one before sets. The wheel's rows come from
 * ConstellationAdapter, while the id and text handed to the listener on confirm come from
 * mListData at the same position, so the two must line up by index.
 */
package com.ralleno.ylzx.widgets.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.bean.WheelItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.DynamicDataUtils;
import com.ralleno.ylzx.utils.StaticPrefrencesDataUtils;
import com.ralleno.ylzx.utils.ViewChangedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的popupwindow，内容为wheel，显示星座的选择
 */
public class ConstellationWheelBar extends PopupWindow implements View.OnClickListener{

	private Button mConfirmBtn = null;
    private Button mCancelBtn  = null;
    private WheelView mWheelView = null;
    private TextView mTitle = null;

    private View mContentView = null;
    
    private ConstellationAdapter mAdapter = null;
    
    private onWheelButtonClickListener mOnButtonClickListener = null;

    /**
     * Holds the id and text reported on confirm, looked up by the wheel's current position.
     */
    private List<WheelItemData> mListData = new ArrayList<WheelItemData>();
    
    /**
     * This and the other constructors that take no Context-only path just pass through to
     * PopupWindow and leave the views null, so setTitle and the button handling rely on the
     * Context constructor.
     */
    public ConstellationWheelBar()
    {
        super();
    }

    public ConstellationWheelBar(int width, int height)
    {
        super(width, height);
    }

    public ConstellationWheelBar(Context context)
    {
        super(context);
    
        mContentView = LayoutInflater.from(context).inflate(R.layout.common_wheel, null);
        setContentView(mContentView);
    
        // Width is Constants.Screen.width and height is half of Constants.Screen.height, for
        // example a height of 1920 gives 960.
        setWidth(Constants.Screen.width);
        setHeight(Constants.Screen.height / 2);
    
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    
        setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        
        setAnimationStyle(R.style.popup_Animation);
        
        //内部动态实例化数据集
        DynamicDataUtils dataUtils = new DynamicDataUtils(context, Constants.Customer.PrefrenceName);  
        // The list is filled first through DynamicDataUtils, built with the preference name in
        // Constants.Customer; the static data below is used only if that leaves the list empty.
        dataUtils.initConstellationData(mListData);
        
        //内部静态实例化数据集，供动态实例化数据集为空时调用
        if (mListData.isEmpty()||mListData.size()==0)
        {
        	StaticPrefrencesDataUtils.initConstellationData(mListData);
        }
        
        // initViews must run before initEvents and initWheelContainer, which use the buttons and
        // wheel it looks up.
        initViews();
        initEvents();
        initWheelContainer(context);
    }

    public ConstellationWheelBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ConstellationWheelBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ConstellationWheelBar(View contentView, int width, int height)
    {
        super(contentView, width, height);
    }

    public ConstellationWheelBar(View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width, height, focusable);
    }

    public ConstellationWheelBar(View contentView)
    {
        super(contentView);
    }

    public void setTitle(final CharSequence charSequence)
    {
    	mTitle.setText(charSequence);
    }
    
    public void initWheelContainer(Context context)
    {
        mAdapter = new ConstellationAdapter(context);
        mWheelView.setViewAdapter(mAdapter);
        // The wheel opens on row 0, so confirming without scrolling reports the first entry of
        // mListData.
        mWheelView.setCurrentItem(0);
        mWheelView.setCyclic(false);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.wheel_cancel_btn:
            	if(mOnButtonClickListener != null)
            	{
            		mOnButtonClickListener.onCancelBtnClick();
            	}
            	break;
            case R.id.wheel_confirm_btn:
        		if(mOnButtonClickListener!= null)
            	{
            		mOnButtonClickListener.onConfirmBtnClick(getWhichId(), getWhich());
            	}
        		break;
        }
        // Runs after either branch, so both buttons close the popup even when no listener is set;
        // the listener is called before the popup closes.
        dismiss();
    }
    
	public void setOnWheelBtnClickListener(onWheelButtonClickListener listener)
    {
        mOnButtonClickListener = listener;
    }
    
    
    private void initViews()
    {
    	mConfirmBtn    = (Button) mContentView.findViewById(R.id.wheel_confirm_btn);
    	mCancelBtn     = (Button) mContentView.findViewById(R.id.wheel_cancel_btn);
        mWheelView     = (WheelView) mContentView.findViewById(R.id.wheel_container);
        mTitle         = (TextView) mContentView.findViewById(R.id.wheel_title);
        ViewChangedUtils.onViewStateChanged(mConfirmBtn);
        ViewChangedUtils.onViewStateChanged(mCancelBtn);
    }

    private void initEvents()
    {
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }
    
    private int getWhichId()
    {
        // Looks up mListData at the wheel's current row, for example row 3 returns the id of the
        // fourth entry.
        return mListData.get(mWheelView.getCurrentItem()).getId();
    }
    
    private String getWhich()
    {
        return mListData.get(mWheelView.getCurrentItem()).getContent();
    }
    
    public interface onWheelButtonClickListener
    {
    	public void onConfirmBtnClick(int id, String content);
    	public void onCancelBtnClick();
    }
}
