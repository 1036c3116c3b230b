/*
 * Binds each activity item to one list row: cover image, title, sign-up count button, details
 * button, sign-up label and phone label, found through the view ids in `to`. Clicks on the count
 * or details button open the registration list or detail screen with the activity id. The phone
 * label offers a dialog that calls the activity's number. The sign-up label runs a check of places
 * left by the user's sex and of required profile fields, and when both pass it posts a message
 * with the row position to `handler` for the owning screen to act on. `listData` is static, so
 * every instance and every `setData` call share one list.
 */
package com.ralleno.ylzx.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.xmpp.model.XmppConnectionManager;
import com.ralleno.ylzx.HostActivity;
import com.ralleno.ylzx.LatestActivityDetailActivity;
import com.ralleno.ylzx.LatestActivityRegistrationListViewActivity;
import com.ralleno.ylzx.MyDialog;
import com.ralleno.ylzx.bean.UserData;
import com.ralleno.ylzx.modle.LatestActivityItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.widgets.CommonDialog;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 最新活动列表适配器
 */
public class LatestActivityAdapter extends BaseAdapter {
	Context mContext;
	int layoutId;
	
	/**
	 * Receives the sign-up message built in the sign-up click listener; `what` tells paid from
	 * free sign-up and `obj` is a JSON object holding the row position.
	 */
	Handler handler;
	private UserData mUserData = null;
	private boolean isOk = false;
	/**
	 * View ids in this order: image, title, count button, detail button, sign-up label, phone
	 * label; at least six entries are read.
	 */
	int[] to;
	/**
	 * Being static, constructing any adapter or calling `setData` replaces the list for all
	 * instances; click listeners read it at click time, not at bind time.
	 */
	public static  List<LatestActivityItemData> listData;
	public LatestActivityAdapter(Context context, List<LatestActivityItemData> listData, UserData userData, int layoutId,
			int[] to ,Handler handler) {
		this.listData = listData;
		this.mContext = context;
		this.layoutId = layoutId;
		this.to = to;
		this.handler = handler;
		this.mUserData = userData;
	}

	/**
	 * Only swaps the list; the caller must call `notifyDataSetChanged` for the rows to redraw.
	 */
	public void setData(List<LatestActivityItemData> listData) {
		this.listData = listData;
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	/**
	 * Cached in the row's tag so a recycled row skips the `findViewById` lookups.
	 */
	static class ViewHolder {
		ImageView imageIV;
		TextView contentTV;
		Button registrationNumB;
		Button detailB;
		TextView registrationB;
		TextView phoneTV;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = null;
			if (inflater == null) {
				inflater = LayoutInflater.from(mContext);
			}

			// With a null parent the root's layout params from the XML are not applied.
			convertView = inflater.inflate(layoutId, null, false);

			viewHolder = new ViewHolder();

			viewHolder.imageIV = (ImageView) convertView.findViewById(to[0]);
			viewHolder.contentTV = (TextView) convertView.findViewById(to[1]);
			viewHolder.registrationNumB = (Button) convertView.findViewById(to[2]);
			viewHolder.detailB =  (Button) convertView.findViewById(to[3]);
			viewHolder.registrationB =(TextView) convertView.findViewById(to[4]);
			viewHolder.phoneTV =(TextView) convertView.findViewById(to[5]);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final copy for the listeners; all listeners are set again on each bind, so a recycled
		// row never acts on its old position.
		final int fposition = position;
		// The thumbnail name replaces every `#` in the URL template.
		ImageUtils.displayImage(mContext, "http://images.example/staticmedia/images/#".replace("#", listData.get(position).getThumbnail()), viewHolder.imageIV);
		viewHolder.contentTV.setText(listData.get(fposition).getTitle());
		// Concatenating with "" makes a String, since `setText(int)` would treat the number as a
		// resource id.
		viewHolder.registrationNumB.setText(listData.get(fposition).getAttendNum()+"");
		viewHolder.registrationNumB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, LatestActivityRegistrationListViewActivity.class);
				// NEW_TASK lets the start work when `mContext` is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", listData.get(fposition).getActivityId());
				mContext.startActivity(intent);
			}
		});
		viewHolder.phoneTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank number (null, empty or whitespace) shows a toast instead of the dialog.
				if (!StringUtils.isBlank(listData.get(fposition).getPhone())) {
					final CommonDialog commonDialog = new CommonDialog(mContext);
					commonDialog.setTitleText("参加活动");
					commonDialog.setMessageText("电话："+listData.get(fposition).getPhone());
					commonDialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {
						@Override
						public void onDlgPositiveBtnClk() {

							Uri uri = Uri.parse("tel:"+listData.get(fposition).getPhone());
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							// Without CALL_PHONE granted the user is asked for it and can confirm
							// again; the dialog stays open either way.
							if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
								mContext.startActivity(it);
							} else {
								// This branch requires `mContext` to be an Activity, or the cast
								// throws; request code is 0.
								ActivityCompat.requestPermissions((Activity) mContext, new String[] { Manifest.permission.CALL_PHONE }, 0);
							}
						}

						@Override
						public void onDlgNegativeBtnClk() {
							commonDialog.dismiss();
						}
					});
				}else {
					CommonUtils.showToast(mContext,"抱歉，没有获取到活动电话");
				}
			}
		});
		viewHolder.detailB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, LatestActivityDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", listData.get(fposition).getActivityId());

				// The detail screen gets the open/ended flag alongside the id.
				intent.putExtra("isEnd", listData.get(fposition).getIsEnd());

				mContext.startActivity(intent);
			}
		});
		// isEnd: 1 = still open, 0 = ended
		if (listData.get(fposition).getIsEnd()==1) {
			if (listData.get(fposition).getIsAttend()==0) {
				viewHolder.registrationB.setText("我要报名");
			}else {
				viewHolder.registrationB.setText("已报名");
			}
		}
		if (listData.get(fposition).getIsEnd()==0) {
			viewHolder.registrationB.setText("活动结束");
		}


//我要报名
		if (listData.get(fposition).getIsEnd()==1) {
			// Only open activities get a sign-up listener; the else branch clears it so a recycled
			// row of an ended activity keeps none.
			viewHolder.registrationB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listData.get(fposition).getIsAttend()==1) {
						CommonUtils.showToast(mContext,"您已报名过此活动");
					}else {
						// Places left depend on sex: for sex 0 with boyNum 20 and currNum 18,
						// leftNum is 2 and sign-up goes on; with currNum 20 it is 0 and the full
						// toast shows. A sex other than 0 or 1 leaves leftNum at 0.
						int leftNum = 0;
						if (mUserData.getSex()== 0) {
							leftNum = listData.get(fposition).getBoyNum()-listData.get(fposition).getCurrNum();
						}else {
							if (mUserData.getSex()==1) {
								leftNum = listData.get(fposition).getGirlNum()-listData.get(fposition).getCurrNum();
							}

						}
						if (leftNum<=0) {
							CommonUtils.showToast(mContext,"活动人数已满");
						}else {
							boolean results;
							final StringBuilder missingFields = new StringBuilder();
							results = isOk = true;
							if (results) {
								// The single `|` evaluates every getter, so each profile field
								// must be non-null; any empty one enters this branch.
								if (mUserData.getProvince().equals("")|mUserData.getCity_c().equals("")|
										mUserData.getMaritalstatus_c().equals("")|
										mUserData.getEducation_c().equals("") | mUserData.getAge_c().equals("")
										| mUserData.getHeight().equals("")
										| mUserData.getTrueName().equals("")
										| mUserData.getIncome().equals("") | mUserData.getEducation().equals("")
										| mUserData.getMaritalstatus().equals("")) {


									// Names of empty fields are appended in this fixed order, each
									// padded with two spaces on both sides.
									if (mUserData.getEducation().equals("")) {
										missingFields.append("  学历  ");
									}
									if(mUserData.getIncome().equals("")) {
										missingFields.append("  月收入  ");
									}
									if (mUserData.getTrueName().equals("")){
										missingFields.append("  真实姓名  ");
									}

									if(mUserData.getHeight().equals("")) {
										missingFields.append("  身高  ");
									}

									if (mUserData.getAge_c().equals("")) {
										missingFields.append("  择偶年龄范围  ");
									}

									if (mUserData.getEducation_c().equals("")) {
										missingFields.append("  择偶学历  ");
									}

									if (mUserData.getMaritalstatus_c().equals("")) {
										missingFields.append("  择偶婚姻状况  ");
									}
									if (mUserData.getMaritalstatus().equals("")) {
										missingFields.append("  婚姻状况  ");
									}

									if(mUserData.getCity_c().equals("")) {
										missingFields.append("  择偶居住地  ");
									}
									if(mUserData.getProvince().equals("")) {
										missingFields.append("  籍贯  ");
									}

									final String result = missingFields.toString();

									final MyDialog dialog = new MyDialog(mContext);
									dialog.setMessageText(result);
									dialog.setOnCommonDialogCallBack(new MyDialog.onCommonDialogCallBack() {
										@Override
										public void onDlgPositiveBtnClk() {
											dialog.dismiss();
											// The positive button opens HostActivity with extra
											// `activity` = 1, then, if the XMPP connection is up,
											// sends an unavailable presence.
											Intent intent = new Intent(mContext, HostActivity.class);
											intent.putExtra("activity",1);
											mContext.startActivity(intent);
											if (XmppConnectionManager.getInstance().getConnection().isConnected()) {
												Presence presence = new Presence(Presence.Type.unavailable);
												XmppConnectionManager.getInstance().getConnection().sendPacket(presence);
											}
										}

										@Override
										public void onDlgNegativeBtnClk() {
											dialog.dismiss();
										}
									});

								}
								// The same condition negated, so exactly one of the two branches
								// runs: complete profiles send the sign-up message.
								if (!(mUserData.getProvince().equals("") | mUserData.getCity_c().equals("")|
										mUserData.getMaritalstatus_c().equals("")|
										mUserData.getEducation_c().equals("") | mUserData.getAge_c().equals("")
										| mUserData.getHeight().equals("")
										| mUserData.getTrueName().equals("")
										| mUserData.getIncome().equals("") | mUserData.getEducation().equals("")
										| mUserData.getMaritalstatus().equals("")  )){
									LogUtil.v("测试-------------------", mUserData.getAge_c());
									Message message = new Message();
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("position", fposition);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									message.obj = jsonObject;
									// 30691 signs up for a free activity, 30690 orders and pays for
									// one with a price.
									message.what = Double.parseDouble(listData.get(fposition).getPrice()) > 0 ? 30690 : 30691;
									handler.sendMessage(message);
								}

							}
						}
					}
				}
			});
		} else {
			viewHolder.registrationB.setOnClickListener(null);
		}
		return convertView;
	}
	
}
