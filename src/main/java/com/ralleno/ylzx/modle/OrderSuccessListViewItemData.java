package com.ralleno.ylzx.modle;

/**
 * One wish (Gson, wish/list); isReply and isRead are Y or N.
 */
public class OrderSuccessListViewItemData {

	private int wishId;
	private String content;
	private String createTime;
	/**
	 * Y or N as text, or null when missing; compare with equals.
	 */
	private String isReply;
	private String isRead;

	public int getWishId() {
		return wishId;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsReply() {
		return isReply;
	}

	public String getIsRead() {
		return isRead;
	}

}
