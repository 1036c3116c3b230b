/*
 * Binds a list of activity items to rows of a layout chosen by the caller, and turns the row's
 * controls into navigation, a call dialog or a sign-up request. getView reuses rows through a
 * ViewHolder whose six views are found by the ids in `to`, in a fixed order: image, title, sign-up
 * count button, detail button, sign-up text and phone text. Clicks open other screens with the
 * item's activity id. A sign-up click first checks remaining places and the user's profile, then
 * posts a Message to the caller's Handler carrying the row position. The item list is a static
 * field, so every instance and every click listener reads whichever list was last passed to the
 * constructor or setData.
 */
package com.ralleno.ylzx.adapter;

import android.Manifest;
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

public class MyActivityAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Static, so it is shared by all instances; listeners index it with the position captured at
     * bind time but read it at click time, so they see whatever list is current when clicked.
     */
    public static List<LatestActivityItemData> listData;
    int layoutId;
    /**
     * Receives the sign-up Message built in the registration listener; this adapter only sends to
     * it and never handles the message itself.
     */
    Handler handler;
    /**
     * View ids read by index 0 to 5 in getView; the array needs at least six entries or the first
     * inflate throws ArrayIndexOutOfBoundsException.
     */
    int[] to;
    /**
     * Profile of the current user: its sex picks which quota is checked, and ten of its text
     * fields decide whether sign-up goes ahead, so it must be non-null before any sign-up click.
     */
    private UserData mUserData = null;
    private boolean isOk = false;

    public MyActivityAdapter(Context context, List<LatestActivityItemData> listData, UserData userData, int layoutId, int[] to, Handler handler) {
        MyActivityAdapter.listData = listData;
        this.mContext = context;
        this.layoutId = layoutId;
        this.to = to;
        this.handler = handler;
        mUserData = userData;
    }

    /**
     * Replaces the shared static list for every instance; visible rows only redraw after the
     * caller also calls notifyDataSetChanged.
     */
    public void setData(List<LatestActivityItemData> latestActivityItemList) {
        this.listData = latestActivityItemList;
    }

    @Override
    public int getCount() {
        // A null list makes this throw NullPointerException, so a list must be set before the
        // adapter is attached.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with the rows when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = null;
        ViewHolder holder;
        // Views are looked up only when the ListView has no recycled row; otherwise the holder
        // kept in the tag supplies the six views without new lookups.
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(mContext);//生成指定的view
            }
            // Inflated without a parent and not attached, because the ListView adds the row
            // itself.
            convertView = inflater.inflate(layoutId, null, false);
            holder = new ViewHolder();
            holder.imageIV = (ImageView) convertView.findViewById(this.to[0]);
            holder.contentTV = (TextView) convertView.findViewById(this.to[1]);
            holder.registrationNumB = (Button) convertView.findViewById(this.to[2]);
            holder.detailB = (Button) convertView.findViewById(this.to[3]);
            holder.registrationB = (TextView) convertView.findViewById(this.to[4]);
            holder.phoneTV = (TextView) convertView.findViewById(this.to[5]);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();//获得持有对象
        }

        // Reset on every bind because the row may be recycled; nothing in this method sets it back
        // to visible.
        holder.registrationB.setVisibility(View.GONE);//设置报名按钮的状态默认为gone
        // The '#' placeholder is replaced with the item's thumbnail path in the next call.
        String url = "http://hn.portal-service.example/staticmedia/images/#";//网站图片地址
        final int fposition = position;//此施加final，因为内部类中引用的变量必须要final修饰
        ImageUtils.displayImage(mContext, url.replace("#", listData.get(position).getThumbnail()), holder.imageIV);
        holder.contentTV.setText(listData.get(fposition).getTitle());
        // Appending an empty string turns the int count into text; setText(int) would instead
        // treat the number as a string resource id.
        holder.registrationNumB.setText(listData.get(fposition).getAttendNum() + "");
        // Listeners are set again on every bind so a recycled row never keeps the previous item's
        // position.
        holder.registrationNumB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LatestActivityRegistrationListViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", listData.get(fposition).getActivityId());
                mContext.startActivity(intent);
            }
        });
        holder.phoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null, empty or whitespace-only numbers show a toast instead of the call dialog.
                if (StringUtils.isBlank(listData.get(fposition).getPhone())) {

                    CommonUtils.showToast(mContext, "抱歉，没有获取到活动电话");
                } else {
                    final CommonDialog commonDialog = new CommonDialog(mContext);
                    commonDialog.setTitleText("参与活动");
                    commonDialog.setMessageText("电话：" + listData.get(fposition).getPhone());
                    commonDialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {
                        @Override
                        public void onDlgPositiveBtnClk() {
                            //拨号
                            Uri uri = Uri.parse("tel:" + listData.get(fposition).getPhone());
                            // ACTION_CALL dials at once without a dialer screen; if CALL_PHONE has
                            // not been granted the click does nothing and no permission is
                            // requested.
                            Intent it = new Intent(Intent.ACTION_CALL, uri);
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                                mContext.startActivity(it);
                            }
                        }

                        @Override
                        public void onDlgNegativeBtnClk() {
                            commonDialog.dismiss();
                        }
                    });
                }
            }
        });
        //设置详情点击监听
        holder.detailB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LatestActivityDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", listData.get(fposition).getActivityId());
                // isEnd is passed through so the detail screen can tell an open activity (1) from
                // an ended one (0), the same values tested below.
                intent.putExtra("isEnd", listData.get(fposition).getIsEnd());
                mContext.startActivity(intent);
            }
        });

        // Three labels: open and not joined, open and joined, or ended; an isEnd value other than
        // 0 or 1 leaves the text a recycled row already had.
        if (listData.get(fposition).getIsEnd() == 1) {//报名中
            if (listData.get(fposition).getIsAttend() == 0) {
                holder.registrationB.setText("我要报名");
            } else {
                holder.registrationB.setText("已报名");
            }
        }
        if (listData.get(fposition).getIsEnd() == 0) {//已结束
            holder.registrationB.setText("活动结束");
        }
        // Only open activities get a sign-up listener.
        if (listData.get(fposition).getIsEnd() == 1) {
            //给button添加一个监听
            holder.registrationB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listData.get(fposition).getIsAttend() == 1) {
                        CommonUtils.showToast(mContext, "您已报名过此活动");
                    } else {
                        // Remaining places are the quota for the user's sex (0 uses boyNum, 1 uses
                        // girlNum) minus currNum. Example: girlNum 20 and currNum 20 give 0, so
                        // the full toast shows. Any other sex value leaves leftNum at 0, which
                        // also counts as full.
                        int leftNum = 0;
                        if (mUserData.getSex() == 0) {
                            leftNum = listData.get(fposition).getBoyNum() - listData.get(fposition).getCurrNum();
                        } else if (mUserData.getSex() == 1) {
                            leftNum = listData.get(fposition).getGirlNum() - listData.get(fposition).getCurrNum();
                        }
                        if (leftNum <= 0) {
                            CommonUtils.showToast(mContext, "活动人数已满");
                        } else {
                            // Collects the label of every empty profile field, each padded with
                            // two spaces, to be shown as the dialog message.
                            final StringBuilder missingFields = new StringBuilder();
                            if (isOk = true) {
                                // Taken when at least one of the ten profile fields equals the
                                // empty string; equals is called on each field, so a null field
                                // throws NullPointerException here.
                                if (mUserData.getProvince().equals("") | mUserData.getCity_c().equals("") | mUserData.getMaritalstatus_c().equals("") | mUserData.getEducation_c().equals("")
                                        | mUserData.getAge_c().equals("") | mUserData.getHeight().equals("") | mUserData.getTrueName().equals("") | mUserData.getIncome().equals("") | mUserData.getEducation().equals("") | mUserData.getMaritalstatus().equals("")) {
                                    if (mUserData.getEducation().equals("")) {
                                        missingFields.append("  学历  ");
                                    }
                                    if (mUserData.getIncome().equals("")) {
                                        missingFields.append("  月收入  ");
                                    }
                                    if (mUserData.getTrueName().equals("")) {
                                        missingFields.append("  真实姓名  ");
                                    }
                                    if (mUserData.getHeight().equals("")) {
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
                                    if (mUserData.getCity_c().equals("")) {
                                        missingFields.append("  择偶居住地  ");
                                    }
                                    if (mUserData.getProvince().equals("")) {
                                        missingFields.append("  籍贯  ");
                                    }

                                    final String result = missingFields.toString();
                                    //提示完善个人信息的对话框
                                    final MyDialog dialog = new MyDialog(mContext);
                                    dialog.setMessageText(result);
                                    dialog.setOnCommonDialogCallBack(new MyDialog.onCommonDialogCallBack() {
                                        @Override
                                        public void onDlgPositiveBtnClk() {
                                            dialog.dismiss();
                                            Intent intent = new Intent(mContext, HostActivity.class);
                                            intent.putExtra("activity", 1);
                                            mContext.startActivity(intent);
                                            // 判断是否连接
                                            if (XmppConnectionManager.getInstance().getConnection().isConnected()) {
                                                Presence presence = new Presence(
                                                        Presence.Type.unavailable);
                                                XmppConnectionManager.getInstance().getConnection().sendPacket(presence);
                                            }
                                        }

                                        @Override
                                        public void onDlgNegativeBtnClk() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                // The exact opposite of the check above, so a sign-up click
                                // produces either the profile dialog or the Message, never both.
                                if (!(mUserData.getProvince().equals("")) && !(mUserData.getCity_c().equals("")) && !(mUserData.getMaritalstatus_c().equals(""))
                                        && !(mUserData.getEducation_c().equals(""))
                                        && !(mUserData.getAge_c().equals("")) && !(mUserData.getHeight().equals("")) && !(mUserData.getTrueName().equals(""))
                                        && !(mUserData.getIncome().equals("")) && !(mUserData.getEducation().equals("")) && !(mUserData.getMaritalstatus().equals(""))) {

                                    LogUtil.v("测试-------------------", mUserData.getAge_c());
                                    // The Handler gets the row position inside a JSONObject, and a
                                    // what code chosen by price: above zero gives 30690, zero or
                                    // less gives 30691. Example: price "0.00" parses to 0.0 and
                                    // sends 30691. A price that is not a number throws
                                    // NumberFormatException.
                                    Message message = new Message();
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("position", fposition);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    message.obj = jsonObject;
                                    message.what = Double.parseDouble(listData.get(fposition).getPrice()) > 0 ? 30690 : 30691;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Caches the six views found through `to` so recycled rows skip findViewById; registrationB is
     * typed as a TextView although it is used as a button.
     */
    static class ViewHolder {
        ImageView imageIV;
        TextView contentTV;
        TextView registrationB;
        Button registrationNumB;
        Button detailB;
        TextView phoneTV;
    }
}
