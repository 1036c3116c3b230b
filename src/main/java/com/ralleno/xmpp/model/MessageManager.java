/*
 * Stores and reads chat history rows in the im_msg_his table of the database picked for the
 * logged-in chat account. One instance is kept per application context, and every read or write
 * looks up the account name in the xmpp_setting preferences again, so a changed name is used from
 * the next call on. saveIMMessage appends one row, getMessageListByFrom reads one conversation a
 * page at a time, and getRecentContactsWithLastMsg pairs each contact's newest row with a count of
 * that contact's unread chat notices kept by NoticeManager.
 */
package com.ralleno.xmpp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralleno.xmpp.bean.IMMessage;
import com.ralleno.xmpp.bean.IMRecentMessage;
import com.ralleno.xmpp.db.DBManager;
import com.ralleno.xmpp.db.SQLiteTemplate;

import java.util.List;

/**
 * 聊天记录（im_msg_his）的存取；msg_from 为对方的jid，收发都一样
 */
public class MessageManager {
	private static MessageManager messageManager;
	private Context context;

	private MessageManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Compares application contexts by identity, so a new Application object gets a fresh instance
	 * instead of one holding the old context.
	 */
	public static synchronized MessageManager getInstance(Context context) {
		// 换了Application（如测试间）就重建，不用旧的上下文
		if (messageManager == null || messageManager.context != context.getApplicationContext()) {
			messageManager = new MessageManager(context);
		}
		return messageManager;
	}

	// 当前聊天账号的库
	private SQLiteTemplate getTemplate() {
		String userName = context.getSharedPreferences("xmpp_setting", Context.MODE_PRIVATE).getString("username", null);
		return SQLiteTemplate.getInstance(DBManager.getInstance(context, userName), false);
	}

	public long saveIMMessage(IMMessage msg) {
		ContentValues values = new ContentValues();
		values.put("content", msg.getContent());
		values.put("msg_from", msg.getFromSubJid());
		values.put("msg_type", msg.getMsgType());
		// msg_time is a millisecond timestamp and is the sort key for both queries below.
		values.put("msg_time", msg.getTime());
		return getTemplate().insert("im_msg_his", values);
	}

	/**
	 * 与某人的聊天记录，按时间倒序分页（pageNum从1开始）
	 */
	public List<IMMessage> getMessageListByFrom(String fromUser, int pageNum, int pageSize) {
		// The offset is (pageNum - 1) * pageSize, so pageNum 2 with pageSize 20 binds LIMIT 20, 20
		// and returns rows 21 to 40 of the newest-first order. _id DESC breaks ties between rows
		// with the same msg_time.
		return getTemplate().queryForList(new SQLiteTemplate.RowMapper<IMMessage>() {
			@Override
			public IMMessage mapRow(Cursor cursor, int index) {
				IMMessage msg = new IMMessage();
				msg.setContent(cursor.getString(0));
				msg.setFromSubJid(cursor.getString(1));
				msg.setMsgType(cursor.getInt(2));
				msg.setTime(cursor.getLong(3));
				return msg;
			}
		}, "SELECT content, msg_from, msg_type, msg_time FROM im_msg_his WHERE msg_from=?"
				+ " ORDER BY msg_time DESC, _id DESC LIMIT ?, ?",
				new String[] { fromUser, String.valueOf((pageNum - 1) * pageSize), String.valueOf(pageSize) });
	}

	/**
	 * 最近联系人：每人最后一条消息及其未读聊天通知数，最新的在前
	 */
	public List<IMRecentMessage> getRecentContactsWithLastMsg() {
		// MAX(_id) per msg_from picks each contact's most recently inserted row. The correlated
		// subquery counts notices of type 3 with unread status from that same contact, and that
		// count becomes noticeSum.
		return getTemplate().queryForList(new SQLiteTemplate.RowMapper<IMRecentMessage>() {
			@Override
			public IMRecentMessage mapRow(Cursor cursor, int index) {
				IMRecentMessage msg = new IMRecentMessage();
				msg.setId(cursor.getString(0));
				msg.setContent(cursor.getString(1));
				msg.setFrom(cursor.getString(2));
				msg.setNoticeTime(cursor.getLong(3));
				msg.setNoticeSum(cursor.getInt(4));
				return msg;
			}
		}, "SELECT m._id, m.content, m.msg_from, m.msg_time, (SELECT COUNT(*) FROM IM_NOTICE_TABLES n"
				+ " WHERE n.type=? AND n.status=? AND n.notice_from=m.msg_from)"
				+ " FROM im_msg_his m WHERE m._id IN (SELECT MAX(_id) FROM im_msg_his GROUP BY msg_from)"
				+ " ORDER BY m.msg_time DESC",
				new String[] { "3", String.valueOf(NoticeManager.STATUS_UNREAD) });
	}
}
