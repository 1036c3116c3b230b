/*
 * Builds a two-button dialog from R.layout.dialog, sizes it from the screen size kept in
 * Constants.Screen, and forwards button clicks to an optional callback. The dialog is shown during
 * construction, so callers set the title, message and callback afterwards and call dismiss to
 * close it.
 */
package com.ralleno.ylzx;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.ViewChangedUtils;

public class MyDialog
{
	protected Dialog mDialog;
	protected LayoutInflater mInflater;
	protected RelativeLayout mDialogLayout;
	protected TextView mTitleText;
	protected TextView mMessageText;
	protected Button mPositiveBtn;
	protected Button mNegativeBtn;
	
	/**
	 * This stays null until setOnCommonDialogCallBack is called, so clicks before that do nothing;
	 * neither button dismisses the dialog by itself.
	 */
	protected onCommonDialogCallBack dialogCallBack = null;
	
	public MyDialog(Context context)
	{
		mDialog = new Dialog(context);
		// The dialog is shown before its content is set, so constructing a MyDialog displays it at
		// once.
		mDialog.show();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		View dialogView = mInflater.inflate(R.layout.dialog, null);
		
		Window window = mDialog.getWindow();
		window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_bg));
		window.setContentView(dialogView, new ViewGroup.LayoutParams(Constants.Screen.width, Constants.Screen.height));
		
		mDialogLayout = (RelativeLayout) dialogView.findViewById(R.id.common_dialog);
		mTitleText = (TextView) dialogView.findViewById(R.id.common_dialog_title);
		mMessageText = (TextView) dialogView.findViewById(R.id.text);
		mPositiveBtn = (Button) dialogView.findViewById(R.id.common_dialog_positive_btn);
		mNegativeBtn = (Button) dialogView.findViewById(R.id.common_dialog_negative_btn);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// For example, on a 720-pixel-wide screen the box is 576 wide, and the left margin (720 −
		// 576) / 2 = 72 centres it; the top margin is a tenth of the screen height, such as 128
		// for a height of 1280.
		param.width = Constants.Screen.width * 8 / 10;
		param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		
		int topMargin = Constants.Screen.height / 10;
		int leftMargin = (Constants.Screen.width - (Constants.Screen.width * 8 / 10)) / 2;
		
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		
		mDialogLayout.setLayoutParams(param);
		
		ViewChangedUtils.onViewStateChanged(mPositiveBtn);
		
		mPositiveBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{				
				if(dialogCallBack != null)
				{
					dialogCallBack.onDlgPositiveBtnClk();
				}
			}
		});
		
		mNegativeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(dialogCallBack != null)
				{
					dialogCallBack.onDlgNegativeBtnClk();
				}
			}
		});
		
	}
	
	public void setTitleText(CharSequence title)
	{
		mTitleText.setText(title);
	}
	
	public void setMessageText(CharSequence message)
	{
		mMessageText.setText(message);
	}
	/**
	 * 
	 * @Title: setOnCommonDialogCallBack 
	 * @Description: set Dialog Call Back
	 * @param onCommonDialogCallBack onCommonDialogCallBack
	 * @return: void
	 */
	public void setOnCommonDialogCallBack(onCommonDialogCallBack onCommonDialogCallBack)
	{
		this.dialogCallBack = onCommonDialogCallBack;
	}
	
	public void dismiss()
	{
		this.mDialog.dismiss();
	}
	
	public interface onCommonDialogCallBack 
	{
		void onDlgPositiveBtnClk();
		void onDlgNegativeBtnClk();
	}
}
