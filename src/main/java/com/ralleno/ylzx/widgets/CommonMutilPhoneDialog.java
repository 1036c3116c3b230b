/*
 * Shows a dialog that lists name and phone pairs, plus a single cancel button. Tapping a row
 * starts a phone call to that entry's number. The list stays empty until setListData installs an
 * adapter over the caller's list. Cancel clicks go to an optional callback, and the dialog closes
 * only when dismiss() is called. The box is sized like the other dialogs: 80% of the screen width,
 * centred, with a top margin of one tenth of the screen height.
 */
package com.ralleno.ylzx.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants.Screen;
import com.ralleno.ylzx.modle.CommonMutilPhoneItemData;
import com.ralleno.ylzx.utils.ViewChangedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 监护人带电话号的弹出框
 * */

public class CommonMutilPhoneDialog {

	
	protected Dialog mDialog;
	protected LayoutInflater mInflater;
	protected LinearLayout mDialogLayout; // 对话框布局
	protected TextView mTitleText; // 顶部文字
	protected Button mNegativeBtn; // 取消Btn
	protected onCommonDialogCallBack dialogCallBack=null;
	protected AbListView mListView;  //需要显示的list view
	protected MyListAdapter mAdapter;  //list view的adapter
	/**
	 * This holds an empty list until setListData replaces it; the list view has no adapter before
	 * that call.
	 */
	protected List<CommonMutilPhoneItemData> listData=new ArrayList<CommonMutilPhoneItemData>();

	/**
	 * The context is kept because the adapter inflates rows from it and starts the call intent
	 * with it.
	 */
	protected Context mContext;  //当前的Context
	
	public CommonMutilPhoneDialog(Context context) {
		mContext = context;
		mDialog = new Dialog(context);
		mDialog.show();
		mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View content = mInflater.inflate(R.layout.common_mutil_call_dialog, null);
		// 设置弹出框背景
		Window window = mDialog.getWindow();

		window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_bg));
		// 设置弹出框布局
		window.setContentView(content, new LayoutParams(Screen.width, Screen.height));

		mDialogLayout = (LinearLayout) content.findViewById(R.id.common_dialog_layout);

		mTitleText = (TextView) content.findViewById(R.id.common_dialog_title);
		mNegativeBtn = (Button) content.findViewById(R.id.common_dialog_negative_btn);
		mListView = (AbListView) content.findViewById(R.id.common_listview);

		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		params.width=Screen.width*8/10;
		params.height=LayoutParams.WRAP_CONTENT;
		int topMargin=Screen.height/10;
		int leftMargin=(Screen.width-Screen.width*8/10)/2;
		params.topMargin=topMargin;
		params.leftMargin=leftMargin;
		mDialogLayout.setLayoutParams(params);

		ViewChangedUtils.onViewStateChanged(mNegativeBtn);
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
	// 填充数据
	public void setListData(List<CommonMutilPhoneItemData> data){
		// The given list is stored as is, not copied, and the same object is handed to the new
		// adapter.
		listData=data;
		mAdapter=new MyListAdapter(listData);
		mListView.setAdapter(mAdapter);
	}

	public void setOnCommonDialogCallBack(onCommonDialogCallBack callBack){
		dialogCallBack=callBack;
	}



	public void dismiss() {
		mDialog.dismiss();
	}

	public static interface onCommonDialogCallBack{
		//取消按钮时候调用此接口
		public void onDlgNegativeBtnClk();
	}

	private class MyListAdapter extends BaseAdapter{

		private List<CommonMutilPhoneItemData> listData=new ArrayList<CommonMutilPhoneItemData>();
		public MyListAdapter(List<CommonMutilPhoneItemData> list){
			listData=list;
		}
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Rows are reused: a new row is inflated only when there is no convertView, and
			// otherwise the cached holder is read back from the view tag.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.mutil_phone_listview_item, null);
				holder=new ViewHolder();
				holder.text=(TextView) convertView.findViewById(R.id.item_text);	
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Row text is the name and the phone joined by a full-width colon with spaces around
			// it.
			holder.text.setText(listData.get(position).getName()+" \uff1a "+listData.get(position).getPhone());
			
			// A new listener is attached on every bind, so a reused row always dials the number
			// for its current position.
			holder.text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String telephone=listData.get(position).getPhone();
					// ACTION_CALL with a tel: URI places the call directly instead of opening the
					// dialer, which needs the CALL_PHONE permission.
					Uri uri = Uri.parse("tel:"+telephone);
					//打电话
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView text;
		}
		
		
	}
}
