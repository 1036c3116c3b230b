/*
 * Writes rows into IM_NOTICE_TABLES of the current account's database and counts unread ones by
 * type. Every saved notice starts as STATUS_UNREAD, and MessageManager reuses that constant when
 * it counts unread chat notices per sender.
 */
package com.ralleno.xmpp.model;

import android.content.ContentValues;
import android.content.Context;

import com.ralleno.xmpp.db.DBManager;
import com.ralleno.xmpp.db.SQLiteTemplate;

/**
 * 通知（IM_NOTICE_TABLES）的存取；type 3 为聊天消息，status 1 未读、0 已读
 */
public class NoticeManager {
	/**
	 * Bound into queries as the string "1" through String.valueOf.
	 */
	public static final int STATUS_UNREAD = 1;
	private static NoticeManager noticeManager;
	private Context context;

	private NoticeManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NoticeManager getInstance(Context context) {
		// 换了Application（如测试间）就重建，不用旧的上下文
		if (noticeManager == null || noticeManager.context != context.getApplicationContext()) {
			noticeManager = new NoticeManager(context);
		}
		return noticeManager;
	}

	// 当前聊天账号的库
	private SQLiteTemplate getTemplate() {
		String userName = context.getSharedPreferences("xmpp_setting", Context.MODE_PRIVATE).getString("username", null);
		return SQLiteTemplate.getInstance(DBManager.getInstance(context, userName), false);
	}

	/**
	 * 保存一条未读通知
	 */
	public long saveNotice(int type, String content, String from, String to, long time) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("content", content);
		values.put("notice_from", from);
		values.put("notice_to", to);
		values.put("notice_time", time);
		values.put("status", STATUS_UNREAD);
		return getTemplate().insert("IM_NOTICE_TABLES", values);
	}

	/**
	 * Counts unread rows of one type across all senders. For example, type 3 gives the total of
	 * unread chat notices, while MessageManager gives the same count split per contact.
	 */
	public int getUnReadNoticeCountByType(int type) {
		return getTemplate().getCount("SELECT COUNT(*) FROM IM_NOTICE_TABLES WHERE type=? AND status=?",
				new String[] { String.valueOf(type), String.valueOf(STATUS_UNREAD) });
	}
}
