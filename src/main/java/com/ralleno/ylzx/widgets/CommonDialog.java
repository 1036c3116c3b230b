/*
 * Builds an Android dialog with a title, a message and two buttons, and shows it at once. The
 * layout is inflated into a window sized to the full Screen dimensions, with the inner box set to
 * 80% of the screen width. Each button forwards its click to an optional callback. A click never
 * closes the dialog itself, so the caller must call dismiss(). The title and message can be set
 * after the dialog is already visible.
 */
package com.ralleno.ylzx.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants.Screen;
import com.ralleno.ylzx.utils.ViewChangedUtils;

/**
 * 弹出框
 * */

public class CommonDialog {

	protected Dialog mDialog;
	protected LayoutInflater mInflater;
	protected LinearLayout mDialogLayout; // 对话框布局
	protected TextView mTitleText; // 顶部文字
	protected TextView mMessageText; // 主要文字
	protected Button mPositiveBtn; // 确认Btn
	protected Button mNegativeBtn; // 取消Btn
	protected onCommonDialogCallBack dialogCallBack=null;
	
	public CommonDialog(Context context) {
		mDialog = new Dialog(context);
		// The dialog is shown before its content view is installed, so the window is already on
		// screen when the layout below replaces its content.
		mDialog.show();
		mInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View content = mInflater.inflate(R.layout.common_dialog, null);
		// 设置弹出框背景
		Window window = mDialog.getWindow();
		window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_bg));
		// 设置弹出框布局
		window.setContentView(content, new LayoutParams(Screen.width, Screen.height));
					
		mDialogLayout = (LinearLayout) content.findViewById(R.id.common_dialog_layout);
		
		mTitleText = (TextView) content.findViewById(R.id.common_dialog_title);
		mMessageText = (TextView) content.findViewById(R.id.common_dialog_message);
		mPositiveBtn = (Button) content.findViewById(R.id.common_dialog_positive_btn);
		mNegativeBtn = (Button) content.findViewById(R.id.common_dialog_negative_btn);
		
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		// Integer arithmetic centres the box horizontally: with Screen.width 1080 the width is 864
		// and leftMargin is (1080-864)/2 = 108; with Screen.height 1920 topMargin is 192.
		params.width=Screen.width*8/10;
		params.height=LayoutParams.WRAP_CONTENT;
		int topMargin=Screen.height/10;
		int leftMargin=(Screen.width-Screen.width*8/10)/2;
		params.topMargin=topMargin;
		params.leftMargin=leftMargin;
	    
		mDialogLayout.setLayoutParams(params);
		
		ViewChangedUtils.onViewStateChanged(mPositiveBtn);
		ViewChangedUtils.onViewStateChanged(mNegativeBtn);
		mPositiveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks made before setOnCommonDialogCallBack is called are ignored, because the
				// callback is checked for null each time.
				if(dialogCallBack!=null){
					dialogCallBack.onDlgPositiveBtnClk();
				}
				
			}
		});
		
		mNegativeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogCallBack!=null){
					dialogCallBack.onDlgNegativeBtnClk();
				}
				
			}
		});
	}

	// 顶部文字
	public void setTitleText(CharSequence title) {
		mTitleText.setText(title);
	}

	// 中间的文字
	public void setMessageText(CharSequence message) {
		mMessageText.setText(message);
	}
	
	public void setOnCommonDialogCallBack(onCommonDialogCallBack callBack){
		dialogCallBack=callBack;
	}


	public void dismiss() {
		mDialog.dismiss();
	}
	
	/**
	 * Callers implement this to react to the two buttons; neither method is given a reference to
	 * the dialog.
	 */
	public static interface onCommonDialogCallBack{
		//确定按钮时候调用此接口
		public void onDlgPositiveBtnClk();
		//取消按钮时候调用此接口
		public void onDlgNegativeBtnClk();
	}
}
