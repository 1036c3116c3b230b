/*
 * Binds chat messages to a list, showing each message with a left or right row layout chosen by
 * its message type. getItemViewType sends msgType 0 to the left layout and any other value to the
 * right layout. getView inflates a row and caches its subviews in a holder kept in the view's tag,
 * then fills it. A voice message is saved to a file through FileUtils and registered in the global
 * player list, while a text message is converted to emoji spans. refresh swaps in a new list and
 * redraws.
 */
package com.ralleno.xmpp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.xmpp.bean.IMMessage;
import com.ralleno.xmpp.emoji.EmojiStaticUtils;
import com.ralleno.xmpp.utils.FileUtils;
import com.ralleno.xmpp.utils.GlobalData;
import com.ralleno.xmpp.utils.MediaPlayerTalk;
import com.ralleno.xmpp.utils.TimeUtil;
import com.ralleno.ylzx.BaseApplication;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ChatListAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor and by refresh, so it may become null; getCount returns 0 in
	 * that case.
	 */
	private List<IMMessage> listData = new LinkedList<IMMessage>();

	private LayoutInflater inflater;
	private Context context; // 上下文
	/**
	 * These must stay 0 and 1, because ListView requires view types in the range 0 to
	 * getViewTypeCount() minus 1.
	 */
	private static final int FROM_VIEW_TYPE = 0;
	private static final int TO_VIEW_TYPE = 1;
	private BaseApplication application;
	/**
	 * fromAvatar fills rows of the right layout and toAvatar fills rows of the left layout; a
	 * blank value shows the default head image.
	 */
	private String fromAvatar;
	private String toAvatar;

	public ChatListAdapter(Context context, List<IMMessage> listData,
			BaseApplication application, String fromAvatar, String toAvatar) {
		super();
		this.context = context;
		this.listData = listData;
		this.application = application;
		this.fromAvatar = fromAvatar;
		this.toAvatar = toAvatar;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The caller's list is kept by reference, not copied, so later edits to it show after the next
	 * redraw.
	 */
	public void refresh(List<IMMessage> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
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
	public int getItemViewType(int position) {
		// For example, msgType 0 gives TO_VIEW_TYPE (left layout) and msgType 1 gives
		// FROM_VIEW_TYPE (right layout).
		return listData.get(position).getMsgType() == 0 ? TO_VIEW_TYPE
				: FROM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per type, so a recycled view always matches its
		// position's layout and holder class.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLeft vhl = null;
		ViewHolderRight vhr = null;
		int viewType = getItemViewType(position);
		// A fresh row finds its subviews once and stores them in the tag, so later rebinds skip
		// findViewById.
		if (convertView == null) {
			switch (viewType) {
			case FROM_VIEW_TYPE:
				convertView = inflater.inflate(R.layout.chat_list_item_right,
						parent, false);
				vhr = new ViewHolderRight();
				vhr.talkTime = (TextView) convertView
						.findViewById(R.id.time_item);
				vhr.avatar = (ImageView) convertView
						.findViewById(R.id.chat_item_avatar);
				vhr.content = (TextView) convertView
						.findViewById(R.id.chat_item_content);
				vhr.time = (TextView) convertView
						.findViewById(R.id.chat_item_time);
				convertView.setTag(vhr);// 设置编号，方便后期取出
				break;
			case TO_VIEW_TYPE:
				convertView = inflater.inflate(R.layout.chat_list_item_left,
						parent, false);
				vhl = new ViewHolderLeft();
				vhl.talkTime = (TextView) convertView
						.findViewById(R.id.time_item);
				vhl.avatar = (ImageView) convertView
						.findViewById(R.id.chat_item_avatar);
				vhl.content = (TextView) convertView
						.findViewById(R.id.chat_item_content);
				vhl.time = (TextView) convertView
						.findViewById(R.id.chat_item_time);
				convertView.setTag(vhl);// 设置编号，方便后期取出
				break;
			}

		} else {
			switch (viewType) {
			case FROM_VIEW_TYPE:
				// The cast holds because the recycled view comes from this type's pool and carries
				// the holder set when it was inflated.
				vhr = (ViewHolderRight) convertView.getTag();
				break;
			case TO_VIEW_TYPE:
				vhl = (ViewHolderLeft) convertView.getTag();
				break;
			}
		}
		if (listData != null && !listData.isEmpty()) {
			String time = TimeUtil.getChatTime(listData.get(position).getTime());
			switch (viewType) {
			case FROM_VIEW_TYPE:
				if (!TextUtils.isEmpty(listData.get(position).getContent())) {
					String UndecodedAmr = listData.get(position).getContent();
					// A message counts as a voice clip only when its content holds both the marker
					// string and "base64"; anything else is treated as text.
					if (UndecodedAmr.contains("IyFBTVIK")
							&& UndecodedAmr.contains("base64")) {
						String path = FileUtils.saveAmrTo(UndecodedAmr);
						// If saving fails, no player is attached, but the row is still styled as a
						// voice bubble.
						if (path != null) {
							MediaPlayerTalk mMediaPlayerTalk = new MediaPlayerTalk(
									vhr.content, path);
							GlobalData.mMediaPlayerTalkList.add(mMediaPlayerTalk);
						}
						vhr.talkTime.setVisibility(View.VISIBLE);
						// The duration comes from a static field that the save call just before
						// this line sets, so it must run after saveAmrTo.
						vhr.talkTime.setText(FileUtils.durationtime + "“");
						vhr.content.setText("");
						vhr.content.setBackgroundResource(R.drawable.send);
					} else {
						// Rows are recycled, so any click listener left from an earlier binding is
						// removed before text is shown.
						vhr.content.setOnClickListener(null);
						vhr.talkTime.setVisibility(View.GONE);
						vhr.content
								.setBackgroundResource(R.drawable.talk_message_item_talk_bg_left);
						vhr.content
								.setText(EmojiStaticUtils
										.convertNormalStringToSpannableString(
												application, context,
												listData.get(position)
														.getContent(), true));
					}
				}
				if (StringUtils.isBlank(fromAvatar)) {
					vhr.avatar
							.setImageResource(R.drawable.matchmaker_recommend_item_default_head);
				} else {
					// The "#" placeholder is replaced by the avatar name to build the image
					// address.
					String url = "http://images.example/staticmedia/images/#";
					ImageUtils.displayImage(context,
							url.replace("#", fromAvatar), vhr.avatar);
				}
				// The time text is only set when getChatTime returns something non-empty.
				if (!TextUtils.isEmpty(time)) {
					vhr.time.setText(time);
				}
				break;
			case TO_VIEW_TYPE:
				if (!TextUtils.isEmpty(listData.get(position).getContent())) {
					String UndecodedAmr = listData.get(position).getContent();
					LogUtil.d("UndecodedAmr", UndecodedAmr);
					if (UndecodedAmr.contains("IyFBTVIK")
							&& UndecodedAmr.contains("base64")) {
						// Incoming clips are saved through saveAmrFrom, and outgoing ones through
						// saveAmrTo.
						String path = FileUtils.saveAmrFrom(UndecodedAmr);
						if (path != null) {
							MediaPlayerTalk mMediaPlayerTalk = new MediaPlayerTalk(
									vhl.content, path);
							GlobalData.mMediaPlayerTalkList.add(mMediaPlayerTalk);
						}
						vhl.content.setText("");
						vhl.talkTime.setVisibility(View.VISIBLE);
						vhl.talkTime.setText(FileUtils.durationtime + "“");
						vhl.content.setBackgroundResource(R.drawable.from);
					} else {
						vhl.talkTime.setVisibility(View.GONE);
						vhl.content.setOnClickListener(null);
						vhl.content
								.setBackgroundResource(R.drawable.talk_message_item_talk_bg_right);
						vhl.content
								.setText(EmojiStaticUtils
										.convertNormalStringToSpannableString(
												application, context,
												listData.get(position)
														.getContent(), true));
					}
				}
				if (StringUtils.isBlank(toAvatar)) {
					vhl.avatar
							.setImageResource(R.drawable.matchmaker_recommend_item_default_head);
				} else {
					String url = "http://images.example/staticmedia/images/#";
					ImageUtils.displayImage(context,
							url.replace("#", toAvatar), vhl.avatar);
				}
				if (!TextUtils.isEmpty(time)) {
					vhl.time.setText(time);
				}
				break;
			}
		}
		return convertView;
	}

	/**
	 * Both holders have the same fields; separate classes keep each one tied to its own layout
	 * type.
	 */
	static class ViewHolderLeft {
		TextView content;
		ImageView avatar;
		TextView time;
		TextView talkTime;
	}

	static class ViewHolderRight {
		TextView content;
		ImageView avatar;
		TextView time;
		TextView talkTime;
	}

}
