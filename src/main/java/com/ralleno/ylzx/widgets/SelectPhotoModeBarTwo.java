/*
 * Shows a full-width bar with three choices: album, camera, and cancel. It has the same layout
 * size, background and animation as SelectPhotoModeBar but no reset row. The Context constructor
 * inflates select_photo_mode_bar2, then initViews finds the rows and initEvents registers this
 * popup as their listener. A tap goes through onClick to one onSelectModeBtnCallBack method and
 * then dismisses the popup.
 */
package com.ralleno.ylzx.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.ViewChangedUtils;

/**
 * 拍照选择模式
 * 
 */
public class SelectPhotoModeBarTwo extends PopupWindow implements
		View.OnClickListener {

	private LinearLayout 						  mSelectFromAlbumBtn     = null;           //图库
	private LinearLayout 						  mSelectFromCameraBtn    = null;           //拍照
	private LinearLayout                          mCancelBtn              = null;           //取消按钮
	
	private View 			    					 mContentView          =null;            //内容页面
	/**
	 * This interface is separate from SelectPhotoModeBar's and has no reset method, so a class
	 * that implements one does not satisfy the other.
	 */
	private onSelectModeBtnCallBack 			onSelectModeBtnCallBack    =null;                 //按钮回调
	
	/**
	 * This and the other constructors that do not take only a Context leave mContentView null and
	 * attach no row listeners.
	 */
	public SelectPhotoModeBarTwo() {
	}

	public SelectPhotoModeBarTwo(int w, int h) {
		super(w, h);
	}

	public SelectPhotoModeBarTwo(Context context) {
		super(context);
		mContentView = LayoutInflater.from(context).inflate(
				R.layout.select_photo_mode_bar2, null);
		setContentView(mContentView);
		setWidth(Constants.Screen.width);
		// The cast drops the fraction of the float pixel size; for example, 80.9 becomes 80.
		setHeight((int) context.getResources().getDimension(R.dimen.height_80_160));
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		// With a background set, touches outside the popup close it, as setOutsideTouchable
		// requires.
		setBackgroundDrawable(new ColorDrawable(0xff888888));
		setAnimationStyle(R.style.popup_Animation);
		initViews();
		initEvents();
	}

	public SelectPhotoModeBarTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectPhotoModeBarTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectPhotoModeBarTwo(View contentView) {
		super(contentView);
	}

	public SelectPhotoModeBarTwo(View contentView, int w, int h, boolean focusable) {
		super(contentView, w, h, focusable);
	}

	public SelectPhotoModeBarTwo(View contentView, int w, int h) {
		super(contentView, w, h);
	}

	@Override
	public void onClick(View v) {
		// The album and camera ids are the same names that SelectPhotoModeBar uses, but they
		// resolve inside a different layout, select_photo_mode_bar2.
		switch (v.getId()) {
		case R.id.select_photo_mode_from_album_btn:
			if(onSelectModeBtnCallBack!=null){
				onSelectModeBtnCallBack.onFromAlbumBtnClick();
			}
			break;
		case R.id.select_photo_mode_from_camera_btn:
			if(onSelectModeBtnCallBack!=null){
				onSelectModeBtnCallBack.onFromCameraBtnClick();
			}
			break;
		case R.id.select_photo_mode_cancel_btn:
			if(onSelectModeBtnCallBack!=null){
				onSelectModeBtnCallBack.onSelectCancelBtnClick();
			}
			break;
		}
		// The popup closes on every handled click, whether or not a callback is set.
		dismiss();
	}
	
	


	/**
	 * @function 按钮点击listener
	 * */
	public void setOnSelectModeBtnClickListener(onSelectModeBtnCallBack onSelectModeBtnCallBack){
		this.onSelectModeBtnCallBack = onSelectModeBtnCallBack;
	}

	/**
	 * Each id must be a LinearLayout in select_photo_mode_bar2. Otherwise the cast throws, or a
	 * null field breaks initEvents.
	 */
	private void initViews() {
		mSelectFromAlbumBtn     = (LinearLayout) mContentView.findViewById(R.id.select_photo_mode_from_album_btn);
		mSelectFromCameraBtn    = (LinearLayout) mContentView.findViewById(R.id.select_photo_mode_from_camera_btn);
		mCancelBtn              = (LinearLayout) mContentView.findViewById(R.id.select_photo_mode_cancel_btn);
		ViewChangedUtils.onViewStateChanged(mSelectFromAlbumBtn);
		ViewChangedUtils.onViewStateChanged(mSelectFromCameraBtn);
		ViewChangedUtils.onViewStateChanged(mCancelBtn);
	}

	
	private void initEvents() {
		mSelectFromAlbumBtn.setOnClickListener(this);
		mSelectFromCameraBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		
	}

	
	/**按钮点击回调listener*/
	public interface onSelectModeBtnCallBack{

		/**打开图库按钮回调接口*/
		void onFromAlbumBtnClick();
		
		/**拍照*/
		void onFromCameraBtnClick();
		
		/**取消*/
		void onSelectCancelBtnClick();
		
	}
	
	
}
