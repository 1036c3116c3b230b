/*
 * Shows a half-screen popup in which the user narrows a list of UnionsData by name prefix and
 * picks one entry from a wheel. The full list stays in mListData, while mSelectList holds the
 * entries now on the wheel, so wheel index i names mSelectList.get(i). The search button refilters
 * mSelectList and rebuilds the wheel adapter. Confirm reports the chosen id and name to the
 * registered listener, and cancel notifies it; both then dismiss the popup. Only the constructor
 * taking a list inflates the layout and wires the views.
 */
package com.ralleno.ylzx.widgets.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.bean.UnionsData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.ViewChangedUtils;
import com.ralleno.ylzx.widgets.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class UnionsWheelBar extends PopupWindow implements android.view.View.OnClickListener {

    /**
     * Kept so the search handler can rebuild the adapter with the same context.
     */
    private Context mContext;

    /**
     * 确定按钮
     */
    private Button mConfirmBtn = null;

    /**
     * 搜索按钮
     */
    private Button searchBtn = null;

    /**
     * 取消按钮
     */
    private Button mCancelBtn = null;

    /**
     * 滚轮容器
     */
    private WheelView mWheelView = null;

    /**
     * 搜索输入文字的
     */
    private EditText mTitle = null;

    /**
     * 盛载滚轮容器的视图
     */
    private View mContentView = null;

    /**
     * 滚轮适配器
     */
    private ArrayWheelAdapter<String> mAdapter = null;

    /**
     * 滚轮按钮点击监听器
     */
    private onSingleWheelButtonClickListener mOnButtonClickListener = null;

    /**
     * Holds every entry passed in and is not changed after construction; each search filters from
     * this list.
     */
    private List<UnionsData> mListData = new ArrayList<UnionsData>();

    /**
     * Holds the entries shown on the wheel, in the same order; it is cleared and refilled on each
     * search.
     */
    private List<UnionsData> mSelectList = new ArrayList<UnionsData>();

    private InputMethodManager mInputMethodManager = null;

    /**
     * 滚轮按钮点击监听器
     */
    public interface onSingleWheelButtonClickListener {
        /**
         * 确定按钮点击
         *
         * @param whichId
         * @param which
         */
        void onConfirmBtnClick(int whichId, String which);

        /**
         * 取消按钮点击
         */
        void onCancelBtnClick();
    }

    public UnionsWheelBar() {
    }

    public UnionsWheelBar(int width, int height) {
        super(width, height);
    }

    public UnionsWheelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnionsWheelBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param listData
     */
    public UnionsWheelBar(Context context, List<UnionsData> listData) {
        super(context);
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(
                R.layout.unions_wheel, null);
        setContentView(mContentView);
        // Width is the full screen width and height is half the screen height, both read from
        // Constants.Screen.
        setWidth(Constants.Screen.width);
        setHeight(Constants.Screen.height / 2);
        // Being focusable lets the search EditText take keyboard input inside the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.GRAY));
        setAnimationStyle(R.style.popup_Animation);
        // Both lists copy the caller's elements, so clearing mSelectList during a search leaves
        // mListData and the caller's list intact; at first the wheel shows every entry.
        mListData.addAll(listData);
        mSelectList.addAll(listData);
        // initViews must run first, because initEvents and initWheelContainer both use the view
        // fields it fills.
        initViews();
        initEvents();
        initWheelContainer(context);
        mInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        LogUtil.i("whellbar", "mListData.size()a "+mListData.size());
    }

    /**
     * The constructors other than the list one leave mContext, the views and the input manager
     * null, so setTitle, initWheelContainer and the button handlers depend on the list
     * constructor.
     */
    public UnionsWheelBar(View contentView) {
        super(contentView);
    }

    public UnionsWheelBar(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public UnionsWheelBar(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * 设置标题文字
     *
     * @param charSequence
     */
    public void setTitle(CharSequence charSequence) {
        // Writes into the search field, so this text becomes the prefix used at the next search
        // click.
        mTitle.setText(charSequence);
    }

    /**
     * 初始化滚轮容器
     */
    public void initWheelContainer(Context context) {
        // Builds the array of names in mSelectList order, so the wheel index doubles as a list
        // index for getWhichId and getWhich. When mSelectList is empty, no adapter is built and
        // mAdapter keeps its previous value, which is null if none was made yet.
        if (mSelectList != null && !mSelectList.isEmpty()) {
            int length = mSelectList.size();
            String[] tempArray = new String[length];
            for (int i = 0; i < length; i++) {
                tempArray[i] = mSelectList.get(i).getName();
            }
            mAdapter = new ArrayWheelAdapter<String>(context, tempArray);
            mAdapter.setTextSize(14);
        }

        mWheelView.setViewAdapter(mAdapter);
        // Each rebuild puts the selection back on the first entry.
        mWheelView.setCurrentItem(0);
        mWheelView.setCyclic(false);
    }

    /**
     * 底部按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wheel_confirm_btn:
                // A search that matched no name leaves nothing to choose: the popup only closes.
                if (mOnButtonClickListener != null && !mSelectList.isEmpty()) {
                    mOnButtonClickListener.onConfirmBtnClick(getWhichId(),
                            getWhich());
                }
                dismiss();
                break;
            case R.id.wheel_search_btn: { //搜索按钮点击

                LogUtil.i("whellbar", "mListData.size()c  "+mListData.size());
                // Filters afresh from the full list every time, so a shorter prefix widens the
                // result again.
                mSelectList.clear();
                LogUtil.i("whellbar", "mListData.size()d  "+mListData.size());
                // 收起软件盘
                mInputMethodManager.hideSoftInputFromWindow(
                        mTitle.getWindowToken(), 0);

                String currInput = mTitle.getText().toString();
                LogUtil.i("whellbar", "currInput  "+currInput);
                LogUtil.i("whellbar", "mListData.size()b  "+mListData.size());
                for(int i=0;i<mListData.size();i++){

                    LogUtil.i("whellbar", "mListData.get(i).getName()  "+mListData.get(i).getName());

                    // startsWith is case-sensitive, and an empty input matches every name, so
                    // searching with a blank box restores the whole list. Example: the input "ab"
                    // keeps "abc" but drops "xab".
                    if(mListData.get(i).getName().startsWith(currInput)) {
                        mSelectList.add(mListData.get(i));
                    }
                }
                LogUtil.i("whellbar", "mSelectList  "+mSelectList.size());
                // Rebuilds the wheel from the new mSelectList; the popup stays open after a
                // search.
                initWheelContainer(mContext);
                break;

            }
            // Cancel notifies the listener, with no selection reported, and then dismisses the
            // popup.
            case R.id.wheel_cancel_btn:
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onCancelBtnClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮监听器
     *
     * @param onButtonClickListener
     */
    public void setOnSingleWheelButtonClickListener(
            onSingleWheelButtonClickListener onButtonClickListener) {
        // A null listener is allowed; confirm and cancel then only dismiss the popup.
        mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mConfirmBtn = (Button) mContentView
                .findViewById(R.id.wheel_confirm_btn);
        mCancelBtn = (Button) mContentView.findViewById(R.id.wheel_cancel_btn);
        mWheelView = (WheelView) mContentView
                .findViewById(R.id.wheel_container);
        mTitle = (EditText) mContentView
                .findViewById(R.id.wheel_search);
        searchBtn = (Button) mContentView
                .findViewById(R.id.wheel_search_btn);
        ViewChangedUtils.onViewStateChanged(mConfirmBtn);
        ViewChangedUtils.onViewStateChanged(mCancelBtn);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        // The one onClick handles all three buttons and tells them apart by view id.
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    /**
     * 获取选中选项的wheelBar id
     *
     * @return
     */
    private int getWhichId() {
        // Reads the wheel's current index into mSelectList; this is valid only while mSelectList
        // is non-empty, which onClick checks before calling.
        return mSelectList.get(mWheelView.getCurrentItem()).getId();
    }

    /**
     * 获取选中选项的wheelBar 文字内容
     *
     * @return
     */
    private String getWhich() {
        // Uses the same index lookup as getWhichId but returns the name instead of the id.
        return mSelectList.get(mWheelView.getCurrentItem()).getName();
    }
}
