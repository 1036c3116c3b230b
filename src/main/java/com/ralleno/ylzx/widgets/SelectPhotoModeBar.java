/*
 * Shows a full-width bar for choosing a photo from the album or the camera, resetting, or
 * cancelling, and reports the choice through onSelectModeBtnCallBack. The Context constructor
 * inflates select_photo_mode_bar, sizes and styles the popup, finds the four rows, and registers
 * this popup as their click listener. onClick maps the tapped row's id to one callback method and
 * then always dismisses. The callback can be replaced at any time, because it is read only when a
 * click arrives.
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
public class SelectPhotoModeBar extends PopupWindow implements
		View.OnClickListener {

	/**
	 * All four rows are LinearLayouts, so the tap target is the whole row and not a single child
	 * view.
	 */
	private LinearLayout 							mRestoreBtn     = null;           //重置
	private LinearLayout 					                 mSelectFromAlbumBtn   = null;           //图库
	private LinearLayout 						  	         mSelectFromCameraBtn  = null;           //拍照
	private LinearLayout 							    	 mCancelBtn          = null;           //取消按钮


	private View 			    					 mContentView          =null;            //内容页面
	/**
	 * While this is null, tapping any row still closes the popup but reports nothing.
	 */
	private onSelectModeBtnCallBack 			onSelectModeBtnCallBack    =null;                 //按钮回调
	
	/**
	 * Only the Context constructor below builds the content and wires the clicks. The other
	 * constructors leave mContentView null, and no row ever calls onClick through them.
	 */
	public SelectPhotoModeBar() {
	}

	public SelectPhotoModeBar(int w, int h) {
		super(w, h);
	}

	public SelectPhotoModeBar(Context context) {
		super(context);
		mContentView = LayoutInflater.from(context).inflate(
				R.layout.select_photo_mode_bar, null);
		setContentView(mContentView);
		setWidth(Constants.Screen.width);
		// The float pixel value from getDimension is truncated by the cast; for example, 159.6
		// becomes 159.
		setHeight((int) context.getResources().getDimension(R.dimen.height_80_160));
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		// Setting a background drawable is what lets setOutsideTouchable dismiss the popup on a
		// touch outside it.
		setBackgroundDrawable(new ColorDrawable(0xff888888));
		setAnimationStyle(R.style.popup_Animation);
		// The order matters: initViews fills the fields that initEvents dereferences.
		initViews();
		initEvents();
	}

	public SelectPhotoModeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectPhotoModeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectPhotoModeBar(View contentView) {
		super(contentView);
	}

	public SelectPhotoModeBar(View contentView, int w, int h, boolean focusable) {
		super(contentView, w, h, focusable);
	}

	public SelectPhotoModeBar(View contentView, int w, int h) {
		super(contentView, w, h);
	}

	@Override
	public void onClick(View v) {
		// An id that matches no case skips every callback but still reaches dismiss below.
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

		// R.id.restore belongs to the reset row held in mRestoreBtn; it reports through
		// onRestoreBtnClick like the other buttons.
		case R.id.restore:
			if(onSelectModeBtnCallBack!=null){
				onSelectModeBtnCallBack.onRestoreBtnClick();
			}
			break;
		case R.id.select_photo_mode_cancel_btn:
			if(onSelectModeBtnCallBack!=null){
				onSelectModeBtnCallBack.onSelectCancelBtnClick();
			}
			break;
		}
		// Dismissing after the switch means the caller's callback runs while the popup is still
		// showing.
		dismiss();
	}
	
	


	/**
	 * @function 按钮点击listener
	 * */
	public void setOnSelectModeBtnClickListener(onSelectModeBtnCallBack onSelectModeBtnCallBack){
		this.onSelectModeBtnCallBack = onSelectModeBtnCallBack;
	}

	/**
	 * The casts require each id in select_photo_mode_bar to be a LinearLayout. A missing id leaves
	 * a null field that makes initEvents throw.
	 */
	private void initViews() {
		mSelectFromAlbumBtn     = (LinearLayout) mContentView.findViewById(R.id.select_photo_mode_from_album_btn);
		mSelectFromCameraBtn    = (LinearLayout) mContentView.findViewById(R.id.select_photo_mode_from_camera_btn);
		mCancelBtn              = (LinearLayout) mContentView.findViewById(R.id.select_photo_mode_cancel_btn);
		mRestoreBtn					=(LinearLayout)mContentView.findViewById(R.id.restore);
		ViewChangedUtils.onViewStateChanged(mSelectFromAlbumBtn);
		ViewChangedUtils.onViewStateChanged(mSelectFromCameraBtn);
		ViewChangedUtils.onViewStateChanged(mCancelBtn);
		ViewChangedUtils.onViewStateChanged(mRestoreBtn);

	}

	
	/**
	 * All four rows share this one listener, so adding a row means adding both a registration here
	 * and a case in onClick.
	 */
	private void initEvents() {
		mSelectFromAlbumBtn.setOnClickListener(this);
		mSelectFromCameraBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mRestoreBtn.setOnClickListener(this);
		
	}

	
	/**按钮点击回调listener*/
	public interface onSelectModeBtnCallBack{

		/**打开图库按钮回调接口*/
		void onFromAlbumBtnClick();
		
		/**拍照*/
		void onFromCameraBtnClick();

		/**重置*/
		void onRestoreBtnClick();
		
		/**取消*/
		void onSelectCancelBtnClick();
		
	}
	
	
}
