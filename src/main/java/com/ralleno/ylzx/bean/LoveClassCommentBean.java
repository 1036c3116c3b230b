package com.ralleno.ylzx.bean;

/**
 * One comment on a classroom article (Gson, weddingmessage/list); created is epoch milliseconds.
 */
public class LoveClassCommentBean {

	private String message;
	private String memberName;
	/**
	 * This is long because epoch milliseconds such as 1,500,000,000,000 overflow int's maximum of
	 * 2,147,483,647.
	 */
	private long created;
	private String icon;

	public String getMessage() {
		return message;
	}

	public String getMemberName() {
		return memberName;
	}

	public long getCreated() {
		return created;
	}

	public String getIcon() {
		return icon;
	}

}
