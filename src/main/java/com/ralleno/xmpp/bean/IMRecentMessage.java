/*
 * A plain holder for one recent-conversation entry; it has no logic, so every field stays null or
 * 0 until its setter runs.
 */
package com.ralleno.xmpp.bean;

/**
 * 最近联系人：与某人的最后一条消息及其未读通知数
 */
public class IMRecentMessage {
	/**
	 * from, to, content, noticeTime, noticeType and status share names with the notice_from,
	 * notice_to, content, notice_time, type and status columns that DBManager creates; nothing in
	 * this class reads or writes that table.
	 */
	private String id;
	private String from;
	private String to;
	private String content;
	private String title;
	private long noticeTime;
	private int noticeType;
	private int status;
	/**
	 * A plain int set from outside; nothing here increments or clears it.
	 */
	private int noticeSum;
	/**
	 * Display details kept alongside the message fields; the notice table has no columns for them.
	 */
	private String userIcon;
	private String userName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(long noticeTime) {
		this.noticeTime = noticeTime;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNoticeSum() {
		return noticeSum;
	}

	public void setNoticeSum(int noticeSum) {
		this.noticeSum = noticeSum;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
