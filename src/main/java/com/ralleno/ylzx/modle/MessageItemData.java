package com.ralleno.ylzx.modle;

/**
 * One row of the message centre (Gson, usermessage/list); isRead is Y or N.
 */
public class MessageItemData {

	private int id;
	private int type;
	private int otherId;
	private String nickName;
	private String icon;
	private int isVip;
	private String content;
	/**
	 * Compare against Y or N with equals. The value is null when the key is missing.
	 */
	private String isRead;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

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

	public String getContent() {
		return content;
	}

	public String getIsRead() {
		return isRead;
	}

}
