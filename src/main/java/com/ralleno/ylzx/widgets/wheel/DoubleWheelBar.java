/*
 * Shows a bottom popup with two side-by-side wheels, each fed by a caller-supplied list of
 * WheelItemData, plus confirm and cancel buttons and a title. The constructor sizes and styles the
 * popup, keeps references to both lists, then finds the views, hooks up the buttons and builds one
 * string adapter per wheel from the items' content. On confirm, the current row of each wheel
 * indexes back into its own list to report the chosen text and id of both sides.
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
 * 底部双滚动条popupwindow
 */
public class DoubleWheelBar extends PopupWindow implements View.OnClickListener{

	private Button mConfirmBtn = null;
    private Button mCancelBtn  = null;
    private WheelView mWheelViewLeft = null;
    private WheelView mWheelViewRight= null;
    private TextView mTitle = null;

    private View mContentView = null;
    
    private ArrayWheelAdapter<String> mAdapterLeft = null;
    private ArrayWheelAdapter<String> mAdapterRight = null;
    
    private onDoubleWheelButtonClickListener mOnButtonClickListener = null;

    /**
     * Both lists are replaced by the caller's lists in the constructor rather than copied, so
     * later changes by the caller show up in what confirm reports.
     */
    private List<WheelItemData> mListDataLeft = new ArrayList<WheelItemData>();
    private List<WheelItemData> mListDataRight = new ArrayList<WheelItemData>();
    
    /**
     * This and the other constructors without the two lists just pass through to PopupWindow and
     * leave the views null, so setTitle and the button handling rely on the list constructor.
     */
    public DoubleWheelBar()
    {
        super();
    }

    public DoubleWheelBar(int width, int height)
    {
        super(width, height);
    }

    public DoubleWheelBar(Context context, List<WheelItemData> listDataLeft, List<WheelItemData> listDataRight)
    {
        super(context);
    
        mContentView = LayoutInflater.from(context).inflate(R.layout.common_double_wheel, null);
        setContentView(mContentView);
    
        // Full screen width and half the screen height, for example a height of 1280 gives 640.
        setWidth(Constants.Screen.width);
        setHeight(Constants.Screen.height / 2);
    
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    
        setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        
        setAnimationStyle(R.style.popup_Animation);
        
        //初始化左侧滚动数据
        mListDataLeft = listDataLeft;
        //初始化右侧滚动数据
        mListDataRight = listDataRight;
        
        // initViews must run before initEvents and initWheelContainer, which use the buttons and
        // wheels it looks up.
        initViews();
        initEvents();
        initWheelContainer(context);
    }

    public DoubleWheelBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DoubleWheelBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public DoubleWheelBar(View contentView, int width, int height)
    {
        super(contentView, width, height);
    }

    public DoubleWheelBar(View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width, height, focusable);
    }

    public DoubleWheelBar(View contentView)
    {
        super(contentView);
    }

	public void setTitle(final CharSequence charSequence)
    {
    	mTitle.setText(charSequence);
    }
    
    public void initWheelContainer(Context context)
    {
    	//左滚动条
    	if((mListDataLeft != null) && !mListDataLeft.isEmpty())
    	{
    		// Copies each item's content into a String array in list order, so wheel row i shows
    		// mListDataLeft.get(i); for three items the array holds indexes 0 to 2.
    		int leftCount = mListDataLeft.size();
    		String[] leftItems = new String[leftCount];
    		for(int i=0; i<leftCount; i++)
    		{
    			leftItems[i] = mListDataLeft.get(i).getContent();
    		}
    		mAdapterLeft = new ArrayWheelAdapter<String>(context, leftItems);
    	}
    	mAdapterLeft.setTextSize(18);
    	mWheelViewLeft.setViewAdapter(mAdapterLeft);
    	// Each wheel starts at row 0, so confirming without scrolling reports the first item of
    	// each list.
    	mWheelViewLeft.setCurrentItem(0);
    	mWheelViewLeft.setCyclic(false);
    	//右滚动条
    	if((mListDataRight != null) && !mListDataRight.isEmpty())
    	{
    		int rightCount = mListDataRight.size();
    		String[] rightItems = new String[rightCount];
    		for(int i=0; i<rightCount; i++)
    		{
    			rightItems[i] = mListDataRight.get(i).getContent();
    		}
    		mAdapterRight = new ArrayWheelAdapter<String>(context, rightItems);
    	}
    	// The right wheel repeats the left setup with its own list and adapter, so the two
    	// selections are independent of each other.
    	mAdapterRight.setTextSize(18);
    	mWheelViewRight.setViewAdapter(mAdapterRight);
    	mWheelViewRight.setCurrentItem(0);
    	mWheelViewRight.setCyclic(false);
    	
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
            		mOnButtonClickListener.onConfirmBtnClick(getWhichLeft(),
            												 getWhichRight(), 
            												 getWhichLeftId(), 
            												 getWhichRightId());
            	}
        		break;
        }
        // Runs after either branch, so both buttons close the popup even when no listener is set;
        // the listener is called first.
        dismiss();
    }
    
	public void setOnDoubleWheelButtonClickListener(onDoubleWheelButtonClickListener listener)
    {
        mOnButtonClickListener = listener;
    }
	
    public interface onDoubleWheelButtonClickListener
    {
    	/**
    	 * Arguments come in the order left text, right text, left id, right id, matching
    	 * getWhichLeft, getWhichRight, getWhichLeftId and getWhichRightId in onClick.
    	 */
    	public void onConfirmBtnClick(String left, String right, int leftId, int rightId);
    	public void onCancelBtnClick();
    }
    
    private void initViews()
    {
    	mConfirmBtn    = (Button) mContentView.findViewById(R.id.wheel_confirm_btn);
    	mCancelBtn     = (Button) mContentView.findViewById(R.id.wheel_cancel_btn);
    	mWheelViewLeft = (WheelView) mContentView.findViewById(R.id.wheel_container_left);
    	mWheelViewRight= (WheelView) mContentView.findViewById(R.id.wheel_container_right);
        mTitle         = (TextView) mContentView.findViewById(R.id.wheel_title);
        ViewChangedUtils.onViewStateChanged(mConfirmBtn);
        ViewChangedUtils.onViewStateChanged(mCancelBtn);
    }

    private void initEvents()
    {
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }
    
    private String getWhichLeft()
    {
        // The wheel's current row indexes the same list its adapter was built from, so the
        // reported text is the one shown on that row.
        return mListDataLeft.get(mWheelViewLeft.getCurrentItem()).getContent();
    }
    
    private String getWhichRight()
    {
        return mListDataRight.get(mWheelViewRight.getCurrentItem()).getContent();
    }
    
    private int getWhichLeftId()
    {
    	return mListDataLeft.get(mWheelViewLeft.getCurrentItem()).getId();
    }
    
    private int getWhichRightId()
    {
    	return mListDataRight.get(mWheelViewRight.getCurrentItem()).getId();
    }
}
