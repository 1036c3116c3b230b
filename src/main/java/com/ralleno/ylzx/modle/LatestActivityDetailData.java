/*
 * Holds one event's full detail: id, title, content, end time, price, attendance counts, attend
 * and end flags, address, coordinates, phone and images. All fields are read-only, with no
 * setters.
 */
package com.ralleno.ylzx.modle;

/**
 * One event's detail (Gson, latestactivity/detail); lat, lon, price and endTime travel as String extras.
 */
public class LatestActivityDetailData {

	private int activityId;
	private String title;
	private String content;
	private String endTime;
	/**
	 * Price is a String, not a number, so any arithmetic needs parsing by the caller.
	 */
	private String price;
	private int attendNum;
	private int boyNum;
	private int girlNum;
	private int currNum;
	private int isAttend;
	private int isEnd;
	private String address;
	/**
	 * lon and lat are Strings too; a consumer that needs numbers must parse them and handle empty
	 * or malformed text.
	 */
	private String lon;
	private String lat;
	private String phone;
	private String images;

	public int getActivityId() {
		return activityId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getPrice() {
		return price;
	}

	public int getAttendNum() {
		return attendNum;
	}

	public int getBoyNum() {
		return boyNum;
	}

	public int getGirlNum() {
		return girlNum;
	}

	public int getCurrNum() {
		return currNum;
	}

	public int getIsAttend() {
		return isAttend;
	}

	public int getIsEnd() {
		return isEnd;
	}

	public String getAddress() {
		return address;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}

	public String getPhone() {
		return phone;
	}

	public String getImages() {
		return images;
	}

}
