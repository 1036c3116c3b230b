/*
 * Holds one event row: id, title, thumbnail, price, phone, end and attend flags, and attendance
 * counts. Only isAttend and attendNum have setters; every other field keeps the value it was
 * filled with.
 */
package com.ralleno.ylzx.modle;

/**
 * One event of a list (Gson, latestactivity/list and activity/list); isEnd 1 open, 0 ended.
 */
public class LatestActivityItemData {

	private int activityId;
	private String title;
	private String thumbnail;
	private String price;
	private String phone;
	private int isEnd;
	private int isAttend;
	private int attendNum;
	private int boyNum;
	private int girlNum;
	private int currNum;

	public int getActivityId() {
		return activityId;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPrice() {
		return price;
	}

	public String getPhone() {
		return phone;
	}

	public int getIsEnd() {
		return isEnd;
	}

	public int getIsAttend() {
		return isAttend;
	}

	/**
	 * Setting isAttend does not change attendNum, so a caller that marks a join must update both.
	 */
	public void setIsAttend(int isAttend) {
		this.isAttend = isAttend;
	}

	public int getAttendNum() {
		return attendNum;
	}

	public void setAttendNum(int attendNum) {
		this.attendNum = attendNum;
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

}
