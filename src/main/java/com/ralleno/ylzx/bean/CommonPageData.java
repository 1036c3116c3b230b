package com.ralleno.ylzx.bean;

/**
 * One photo of an album (Gson, userimage/list and otheruserimage/list): its id and image name.
 */
public class CommonPageData {

	private int id;
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Null or empty when the photo has no image; the album pager then leaves that page blank.
	 */
	public String getImage() {
		return image;
	}

}
