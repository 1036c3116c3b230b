/*
 * Shows a bottom popup with one wheel listing the content of a caller-supplied list of
 * WheelItemData, plus confirm and cancel buttons and a title. The constructor sizes and styles the
 * popup, keeps the list, then finds the views, wires the buttons and builds a string adapter from
 * the items. On confirm, the wheel's current row indexes back into the same list to report that
 * item's id and content to the listener, and a click on either button closes the popup.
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
import com.ralleno.ylzx.utils.ViewChangedUtils;
import com.ralleno.ylzx.widgets.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条滚动条popupwindow
 */
public class SingleWheelBar extends PopupWindow implements View.OnClickListener{

	private Button mConfirmBtn = null;
    private Button mCancelBtn  = null;
    private WheelView mWheelView = null;
    private TextView mTitle = null;

    private View mContentView = null;
    
    private ArrayWheelAdapter<String> mAdapter = null;
    
    private onSingleWheelButtonClickListener mOnButtonClickListener = null;

    /**
     * Replaced by the caller's list in the constructor; the wheel rows and the confirm lookup both
     * index into it.
     */
    private List<WheelItemData> mListData = new ArrayList<WheelItemData>();
    
    /**
     * This and the other constructors without a list just pass through to PopupWindow and leave
     * the views null, so setTitle and the button handling rely on the list constructor.
     */
    public SingleWheelBar()
    {
        super();
    }

    public SingleWheelBar(int width, int height)
    {
        super(width, height);
    }

    public SingleWheelBar(Context context, List<WheelItemData> listData)
    {
        super(context);
    
        mContentView = LayoutInflater.from(context).inflate(R.layout.common_wheel, null);
        setContentView(mContentView);
    
        // Full screen width and half the screen height, for example 1920 gives 960.
        setWidth(Constants.Screen.width);
        setHeight(Constants.Screen.height / 2);
    
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    
        setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        
        setAnimationStyle(R.style.popup_Animation);
        
        mListData = listData;
        
        // initViews must run before initEvents and initWheelContainer, which use the views it
        // looks up.
        initViews();
        initEvents();
        initWheelContainer(context);
    }

    public SingleWheelBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SingleWheelBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SingleWheelBar(View contentView, int width, int height)
    {
        super(contentView, width, height);
    }

    public SingleWheelBar(View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width, height, focusable);
    }

    public SingleWheelBar(View contentView)
    {
        super(contentView);
    }

	public void setTitle(final CharSequence charSequence)
    {
    	mTitle.setText(charSequence);
    }
    
    public void initWheelContainer(Context context)
    {
    	if((mListData != null) && !mListData.isEmpty())
    	{
    		int len = mListData.size();
    		String[] item = new String[len];
    		// Row i of the wheel shows mListData.get(i).getContent(); for a list of five items the
    		// array holds indexes 0 to 4.
    		for(int i=0; i<len; i++)
    		{
    			item[i] = mListData.get(i).getContent();
    		}
    		mAdapter = new ArrayWheelAdapter<String>(context, item);
    	}
    	mAdapter.setTextSize(25);
    	mWheelView.setViewAdapter(mAdapter);
    	// The wheel opens on row 0, so an immediate confirm reports the first item.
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
        		if(mOnButtonClickListener != null)
            	{
            		mOnButtonClickListener.onConfirmBtnClick(getWhichId(), getWhich());
            	}
        		break;
        }
        // Runs after either branch, so both buttons close the popup even when no listener is set;
        // the listener is called first.
        dismiss();
    }
    
	public void setOnSingleWheelButtonClickListener(onSingleWheelButtonClickListener listener)
    {
        mOnButtonClickListener = listener;
    }
	
    public interface onSingleWheelButtonClickListener
    {
    	public void onConfirmBtnClick(int id, String content);
    	public void onCancelBtnClick();
    }
    
    private void initViews()
    {
    	mConfirmBtn = (Button) mContentView.findViewById(R.id.wheel_confirm_btn);
    	mCancelBtn  = (Button) mContentView.findViewById(R.id.wheel_cancel_btn);
        mWheelView  = (WheelView) mContentView.findViewById(R.id.wheel_container);
        mTitle      = (TextView) mContentView.findViewById(R.id.wheel_title);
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
        // Reads the item at the wheel's current row; since rows were built in list order, this is
        // the item whose text is shown.
        return mListData.get(mWheelView.getCurrentItem()).getId();
    }
    
    private String getWhich()
    {
        return mListData.get(mWheelView.getCurrentItem()).getContent();
    }
}
