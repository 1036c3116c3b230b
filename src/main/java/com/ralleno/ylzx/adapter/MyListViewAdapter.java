/*
 * Shows the message centre list, choosing icon, title, body and unread dot by message type, and
 * lets the user open or delete an entry. getView inflates a new row on each call and fills it by
 * type: 9, 8 and 10 are notices that show their own content, while 1 and 3 are a greeting and a
 * follow from another user that show a nickname and VIP badge. Tapping a type 1 or 3 row opens
 * that user's profile; any other row opens the detail list for its type. A long press asks for
 * confirmation, then a worker thread deletes on the server through deleteData and reports to the
 * Handler with what=1 and the item, or a null obj if the delete failed.
 */
package com.ralleno.ylzx.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.ylzx.BaseApplication;
import com.ralleno.ylzx.MessageCenterDetailOtherListViewActivity;
import com.ralleno.ylzx.OtherActivity;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.modle.MessageItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyListViewAdapter extends BaseAdapter {
    /**
     * Read by index from click and delete listeners at the time they fire, not when the row was
     * bound.
     */
    public List<MessageItemData> listData;
    /**
     * Receives the delete result from the worker thread; posting through it is how the result gets
     * back to the UI thread.
     */
    public Handler mHandler;
    public Context mContext;

    public MyListViewAdapter(List<MessageItemData> listData, Context context, Handler handler) {
        this.listData = listData;
        this.mContext = context;
        this.mHandler = handler;
    }

    public void setData(List<MessageItemData> listData) {
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before data arrives.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = null;
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);//生成指定的view
        }
        // A new row is inflated on each call and convertView is ignored, so no state carries over
        // from a recycled row; the holder is still stored as the tag.
        convertView = inflater.inflate(R.layout.message_center_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.imageIV = (ImageView) convertView.findViewById(R.id.message_center_list_item_icon);
        holder.vipIV = (ImageView) convertView.findViewById(R.id.message_center_list_item_vip);
        holder.pointIV = (ImageView) convertView.findViewById(R.id.message_center_list_item_point);
        holder.titleTV = (TextView) convertView.findViewById(R.id.message_center_list_item_title);
        holder.contentTV = (TextView) convertView.findViewById(R.id.message_center_list_item_content);
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.message_center_list_item_layout);
        convertView.setTag(holder);
        // type picks the branch below; a type with no case leaves the row with the texts and
        // images the layout defines.
        int type = listData.get(position).getType();
        String isRead = listData.get(position).getIsRead();
        switch (type) {
            case 9: {
                holder.imageIV.setPadding(0, 0, 0, 0);
                holder.imageIV.setBackgroundResource(R.drawable.message_vip_round_shape);
                holder.titleTV.setText("VIP通知");
                holder.imageIV.setImageResource(R.drawable.common_message_no_icon);
                if (position < listData.size()) {
                    if (!StringUtils.isEmpty(listData.get(position).getContent()))
                        holder.contentTV.setText(listData.get(position).getContent());
                }
                // Unread dot: visible only for "N"; "Y" or any other text hides it, and an empty
                // or null value leaves the layout's default visibility.
                if (!StringUtils.isEmpty(isRead)) {
                    if ("N".equals(isRead)) {
                        holder.pointIV.setVisibility(View.VISIBLE);
                    } else if ("Y".equals(isRead)) {
                        holder.pointIV.setVisibility(View.GONE);
                    } else {
                        holder.pointIV.setVisibility(View.GONE);
                    }
                }
            }
            break;
            case 8: {
                holder.imageIV.setPadding(0, 0, 0, 0);
                holder.titleTV.setText("红娘通知");
                holder.imageIV.setBackgroundColor(Color.TRANSPARENT);
                holder.imageIV.setImageResource(R.drawable.message_center_vip_matchmaker_notice);
                if (position < listData.size()) {
                    if (!StringUtils.isEmpty(listData.get(position).getContent()))
                        holder.contentTV.setText(listData.get(position).getContent());
                }

                if (!StringUtils.isEmpty(isRead)) {
                    if ("N".equals(isRead)) {
                        holder.pointIV.setVisibility(View.VISIBLE);
                    } else if ("Y".equals(isRead)) {
                        holder.pointIV.setVisibility(View.GONE);
                    } else {
                        holder.pointIV.setVisibility(View.GONE);
                    }
                }
            }
            break;
            case 1: {
                holder.imageIV.setPadding(0, 0, 0, 0);
                holder.imageIV.setBackgroundColor(Color.TRANSPARENT);
                if (position < listData.size()) {
                    if (!StringUtils.isEmpty(listData.get(position).getIcon())) {
                        holder.imageIV.setImageResource(R.drawable.message_center_say_hi_to_me_notice);
                    } else {
                        holder.imageIV.setImageResource(R.drawable.message_center_say_hi_to_me_notice);
                    }
                }

                if (position < listData.size()) {
                    if (!StringUtils.isEmpty(listData.get(position).getNickName()))
                        holder.titleTV.setText(listData.get(position).getNickName());
                }
                holder.contentTV.setText("TA向您打了个招呼");
                // isVip 1 shows the small VIP badge; any other value hides it.
                if (listData.get(position).getIsVip() == 1) {
                    holder.vipIV.setImageResource(R.drawable.vip_small_icon);
                    holder.vipIV.setVisibility(View.VISIBLE);
                } else {
                    holder.vipIV.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(isRead)) {
                    if ("N".equals(isRead)) {
                        holder.pointIV.setVisibility(View.VISIBLE);
                    } else if ("Y".equals(isRead)) {
                        holder.pointIV.setVisibility(View.GONE);
                    } else {
                        holder.pointIV.setVisibility(View.GONE);
                    }
                }
            }
            break;
            case 3: {
                holder.imageIV.setPadding(0, 0, 0, 0);
                holder.imageIV.setBackgroundColor(Color.TRANSPARENT);
                if (position < listData.size()) {
                    if (!StringUtils.isEmpty(listData.get(position).getIcon())) {
                        holder.imageIV.setImageResource(R.drawable.message_center_latest_interest_notice);
                    } else {
                        holder.imageIV.setImageResource(R.drawable.message_center_latest_interest_notice);
                    }
                }

                if (position < listData.size()) {
                    if (!StringUtils.isEmpty(listData.get(position).getNickName()))
                        holder.titleTV.setText(listData.get(position).getNickName());
                }
                holder.contentTV.setText("TA关注了您");
                if (listData.get(position).getIsVip() == 1) {
                    holder.vipIV.setImageResource(R.drawable.vip_small_icon);
                    holder.vipIV.setVisibility(View.VISIBLE);
                } else {
                    holder.vipIV.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(isRead)) {
                    if ("N".equals(isRead)) {
                        holder.pointIV.setVisibility(View.VISIBLE);
                    } else if ("Y".equals(isRead)) {
                        holder.pointIV.setVisibility(View.GONE);
                    } else {
                        holder.pointIV.setVisibility(View.GONE);
                    }
                }
            }
            break;
            // Unlike the other cases, padding and background keep what the layout defines.
            case 10: {
                holder.titleTV.setText("中心通知");
                holder.imageIV.setImageResource(R.drawable.common_message_no_icon);
                if (position < listData.size()) {
                    if (!StringUtils.isEmpty(listData.get(position).getContent()))
                        holder.contentTV.setText(listData.get(position).getContent());
                }
                if (!StringUtils.isEmpty(isRead)) {
                    if ("N".equals(isRead)) {
                        holder.pointIV.setVisibility(View.VISIBLE);
                    } else if ("Y".equals(isRead)) {
                        holder.pointIV.setVisibility(View.GONE);
                    } else {
                        holder.pointIV.setVisibility(View.GONE);
                    }
                }
            }
            break;
        }


        // Person events open that user's profile with their nickname and id; notices open the list
        // of all messages of the same type, titled with the text this row's title shows at click
        // time.
        if (type == 1 || type == 3) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = null;
                        mIntent = new Intent(mContext, OtherActivity.class);
                        mIntent.putExtra("name", listData.get(position).getNickName());
                        mIntent.putExtra("otherId", listData.get(position).getOtherId());//对方id
                    mContext.startActivity(mIntent);
                }
            });
        } else {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext, MessageCenterDetailOtherListViewActivity.class);
                    mIntent.putExtra("type", listData.get(position).getType());
                    mIntent.putExtra("title", holder.titleTV.getText().toString());
                    mContext.startActivity(mIntent);
                }
            });
        }
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The network is checked only when the dialog opens, not again when the delete
                // runs.
                if (NetWorkUtils.isNetworkAvailable(mContext)) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                    builder.setIcon(R.drawable.ic_delete_forever_white_24dp);
                    builder.setTitle("你确定要删除此条消息吗？");
                    //    设置一个PositiveButton
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The item is taken from the list on the UI thread before the worker
                            // starts, so the thread keeps this object even if the list changes
                            // meanwhile.
                            final MessageItemData item = listData.get(position);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The blocking network call runs off the UI thread; its result
                                    // reaches the UI only through mHandler.
                                    boolean deleted = deleteData(item.getId(),3);
                                    Message msg = new Message();
                                    // what is 1 for success and failure alike; the receiver tells
                                    // them apart by whether obj is null.
                                    msg.what = 1;
                                    if (deleted) {
                                        msg.obj = item;
                                    }
                                    LogUtil.d("yy", "删除消息");
                                    mHandler.sendMessage(msg);
                                }
                            }).start();
                        }
                    });
                    //设置一个NegativeButton
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    //显示出该对话框
                    builder.create().show();
                } else {
                    CommonUtils.showToast(mContext, "您的网络好像有问题哦");
                }
                return true;
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageIV;
        ImageView vipIV;
        ImageView pointIV;
        TextView titleTV;
        TextView contentTV;
        RelativeLayout layout;
    }

    /**
     * Builds a JSON body from the user id in preferences (-1 if missing), the type, the message id
     * and the stored token, posts it, and returns the reply's boolean success field. Any
     * JSONException, such as an unparseable reply or a missing success key, leaves the result
     * false.
     */
    private boolean deleteData(int id,int type) {
        boolean success=false;
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("type", type);
            paramObj.put("messageId",id);
            // 在加入token之前记录参数，避免token写入日志
            LogUtil.i("TAG",paramObj.toString());
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            String result = HttpUtils.getHttpString("https://port.portal-service.example/mobile/message/delete", paramObj.toString());
            LogUtil.i("result",result);
            Gson gson = new Gson();
            JSONObject jsonObject=new JSONObject(result);
            // getBoolean also accepts the strings "true" and "false", in any case, as booleans.
            success=jsonObject.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }
}
