/*
 * Holds one private message read from the server's JSON; the class has only private fields and
 * getters, so the rest of the app can read an instance but not change it.
 */
package com.ralleno.ylzx.modle;

/**
 * One private message (Gson, messagedetail/list); type 1 is mine.
 */
public class TalkMessageItemData {

	private int type;
	private String nickName;
	private String icon;
	private int isVip;
	private String content;
	private String startTime;

	public int getType() {
		return type;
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

	public String getStartTime() {
		return startTime;
	}

}
