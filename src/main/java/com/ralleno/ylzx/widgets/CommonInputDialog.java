/*
 * Shows a dialog with a title, one text input and two buttons, sized to the width and height the
 * caller passes in. Each button reports its click through its own optional listener. The dialog
 * stays open until dismiss() is called, and callers read the typed text with getEditTextContent.
 */
package com.ralleno.ylzx.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralleno.ylzx.R;

/**
 * 弹出框
 * */

public class CommonInputDialog {

	protected Dialog mDialog;
	protected LayoutInflater mInflater;
	protected Button mPositiveBtn; // 确认Btn
	protected Button mNegativeBtn; // 取消Btn
	protected TextView mTitleTV; // 弹出Dialog的题目
	protected EditText mEditText; // 输入框
	protected onPositiveBtnClickListener mOnPositiveClickListener=null;
	protected onNegativeBtnClickListener mOnNegativeClickListener=null;

	/**
	 * The width and height go straight into the window's content layout params, so the caller
	 * chooses pixel sizes or constants such as MATCH_PARENT.
	 */
	public CommonInputDialog(Context context, int width, int height,String title) {
		mDialog = new Dialog(context);
		mDialog.show();
		mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View content = mInflater.inflate(R.layout.content_enter_dialog, null);
		// 设置弹出框背景
		Window window = mDialog.getWindow();
		// A transparent window background leaves the look entirely to the inflated layout.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置弹出框布局
		window.setContentView(content, new LayoutParams(width, height));
		mEditText = (EditText) content.findViewById(R.id.content_edit);
		mPositiveBtn=(Button) content.findViewById(R.id.agree_btn);
		mNegativeBtn=(Button) content.findViewById(R.id.reject_btn);
		mTitleTV = (TextView) content.findViewById(R.id.name_tv);
		mTitleTV.setText(title);
		
		mPositiveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button has its own listener field; a button whose listener was never set
				// does nothing when clicked.
				if(mOnPositiveClickListener!=null)
					mOnPositiveClickListener.onPositiveButtonClick();
				
			}
		});
		
		mNegativeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnNegativeClickListener!=null)
					mOnNegativeClickListener.onNegativeButtonClick();
				
			}
		});
	}

	/** 设置输入框中内容 */
	public void setEditTextContent(String content) {
		mEditText.setText(content);
	}

	/** 得到输入框中内容 */
	public String getEditTextContent() {
		// Leading and trailing whitespace is removed, so an input of only spaces comes back as an
		// empty string.
		return mEditText.getText().toString().trim();
	}

	public void setOnPositiveBtnClickListener(onPositiveBtnClickListener lis) {
		mOnPositiveClickListener = lis;
	}
	
	public void setOnNegativeBtnClickListener(onNegativeBtnClickListener lis){
		mOnNegativeClickListener=lis;
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public static interface onPositiveBtnClickListener {
		public void onPositiveButtonClick();
	}
	
	public static interface onNegativeBtnClickListener{
		public void onNegativeButtonClick();
	}
	

}
