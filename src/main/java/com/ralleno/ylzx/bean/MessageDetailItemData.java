/*
 * Holds one list row: other member id, nickname, icon, VIP flag, unread count, content, notice id
 * and start time. All of these are read-only, with no setters.
 */
package com.ralleno.ylzx.bean;

/**
 * One row of the focus, private message and notice lists (Gson).
 */
public class MessageDetailItemData {

	private int otherId;
	private String nickName;
	private String icon;
	private int isVip;
	private int noReadNum;
	private String content;
	private int noticeId;
	/**
	 * Start time is kept as text; nothing here parses it.
	 */
	private String startTime;

	public int getOtherId() {
		return otherId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}

	public int getIsVip() {
		return isVip;
	}

	public int getNoReadNum() {
		return noReadNum;
	}

	public String getContent() {
		return content;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public String getStartTime() {
		return startTime;
	}

}
