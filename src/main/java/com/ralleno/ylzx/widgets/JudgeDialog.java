/*
 * Shows a dialog with an editable text box and two buttons. Its panel is three fifths of the
 * screen width and sits on a transparent background. It differs from the other dialogs in a few
 * ways: it has no title bar, a tap outside closes it, and getMessage reads the entered text back.
 * Button clicks go to an optional callback and never close the dialog themselves.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants.Screen;
import com.ralleno.ylzx.utils.ViewChangedUtils;

public class JudgeDialog {
	protected Dialog mDialog;
	protected LayoutInflater mInflater;
	protected LinearLayout mDialogLayout; // 对话框布局
	protected EditText mMessageText; // judge
	protected Button mPositiveBtn; // 确认Btn
	protected Button mNegativeBtn; // 取消Btn
	protected onCommonDialogCallBack dialogCallBack = null;

	public JudgeDialog(Context context) {
		mDialog = new Dialog(context);
		// requestFeature has to run before show() adds content to the window; called later,
		// Android throws an exception.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A tap outside closes the dialog without calling either callback method.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		mInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View content = mInflater.inflate(R.layout.dialog_admin_judge, null);
		Window window = mDialog.getWindow();
		// 设置弹出框背景
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 设置弹出框布局
		window.setContentView(content, new LayoutParams(Screen.width,
				LayoutParams.MATCH_PARENT));

		mDialogLayout = (LinearLayout) content.findViewById(R.id.judge_layout);

		mMessageText = (EditText) content.findViewById(R.id.common_dialog_message);
		mPositiveBtn = (Button) content.findViewById(R.id.common_dialog_positive_btn);
		mNegativeBtn = (Button) content.findViewById(R.id.common_dialog_negative_btn);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only the width is fixed: with Screen.width 1080 the panel is 648 pixels wide, and its
		// height wraps its content.
		params.width = Screen.width * 3 / 5;
		mDialogLayout.setLayoutParams(params);

		ViewChangedUtils.onViewStateChanged(mPositiveBtn);
		ViewChangedUtils.onViewStateChanged(mNegativeBtn);
		mPositiveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogCallBack != null) {
					dialogCallBack.onDlgPositiveBtnClk();
				}

			}
		});

		mNegativeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogCallBack != null) {
					dialogCallBack.onDlgNegativeBtnClk();
				}

			}
		});

	}

	// 中间的文字
	public void setMessageText(CharSequence message) {
		mMessageText.setText(message);
	}
	
	/**
	 * Returns the text box contents with surrounding whitespace trimmed, so blank input comes back
	 * as an empty string.
	 */
	public String getMessage() {
		return mMessageText.getText().toString().trim();
	}

	public void setOnCommonDialogCallBack(onCommonDialogCallBack callBack) {
		dialogCallBack = callBack;
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public static interface onCommonDialogCallBack {
		// 确定按钮时候调用此接口
		public void onDlgPositiveBtnClk();

		// 取消按钮时候调用此接口
		public void onDlgNegativeBtnClk();
	}
}
