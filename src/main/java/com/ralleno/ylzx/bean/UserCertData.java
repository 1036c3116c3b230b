package com.ralleno.ylzx.bean;

/**
 * One certificate record (Gson, identification/list and usermanage/shenhelist); type 1 ID card, 2 education, 3 union card, 4 video.
 */
public class UserCertData {

	private int id;
	/**
	 * Codes outside 1 to 4 get no meaning here, and a missing key reads as 0.
	 */
	private int type;
	private String mediaUrl;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

}
