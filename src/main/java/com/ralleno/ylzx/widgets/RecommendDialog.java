/*
 * Shows a full-screen recommendation dialog with the same structure as the fill-info dialog, built
 * from a different layout and confirm button id. Confirm goes to the callback's positive method
 * and close goes to its negative method. The dialog stays open until dismiss() is called.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants.Screen;

/**
 * 推荐信息弹出框
 * 
 */

public class RecommendDialog {
	protected Dialog mDialog;
	protected LayoutInflater mInflater;
	protected LinearLayout mDialogLayout; // 对话框布局
	protected Button mCloseBtn; //关闭按钮
	private RelativeLayout helpRL;
	protected Button mConfirmBtn; // 确认Btn
	
	protected onRecommendDialogBtnCallBack dialogCallBack=null;
	
	public RecommendDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.show();
		mInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View content = mInflater.inflate(R.layout.dialog_recommend_info, null);
		
		// 设置弹出框背景
		Window window = mDialog.getWindow();
		window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_bg));
			
		// 设置弹出框布局
		window.setContentView(content, new LayoutParams(Screen.width, Screen.height));
					
		mDialogLayout = (LinearLayout) content.findViewById(R.id.dialog_layout);
		helpRL = (RelativeLayout) content.findViewById(R.id.cover_rl);
		// Both buttons are looked up inside the cover panel, so the layout must place them there.
		mCloseBtn=(Button) helpRL.findViewById(R.id.close_btn); // 初始化
		mConfirmBtn = (Button) helpRL.findViewById(R.id.beVIP_btn);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The outer layout gets FrameLayout params that fill the whole screen, which depends on a
		// FrameLayout parent in the layout.
		params.width = Screen.width;
		params.height= Screen.height;
		mDialogLayout.setLayoutParams(params);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lparams.width = Screen.width;
		// The panel takes nine tenths of the screen height and is moved up 50 pixels; with a
		// height of 1920 it is 1728 pixels tall.
		lparams.height = Screen.height*9/10;
		lparams.topMargin=-50;
		helpRL.setLayoutParams(lparams);
		
		mConfirmBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(dialogCallBack!=null)
					dialogCallBack.onDlgPositiveBtnClk();
			}
		});
		
		mCloseBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialogCallBack!=null)
					dialogCallBack.onDlgNegativeBtnClk();
				
			}
		});
		
	}
	
	/**
	 * Clicks before this is called are ignored, because both handlers check the callback for null.
	 */
	public void setOnRecommendDialogBtnCallBack(onRecommendDialogBtnCallBack callBack){
		dialogCallBack=callBack;
	}

	public void dismiss() {
		mDialog.dismiss();
	}
	
	public static interface onRecommendDialogBtnCallBack{
		//确定按钮时候调用此接口
		public void onDlgPositiveBtnClk();
		//关闭按钮时候调用此接口
		public void onDlgNegativeBtnClk();
	}

	
	
	
}
