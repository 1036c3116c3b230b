/*
 * Holds one member: id, nickname, icon, sex, year, VIP and starSelect values, constellation,
 * description and distance, all read-only. It stores year rather than an age, so any age shown
 * must be worked out by the caller.
 */
package com.ralleno.ylzx.modle;

/**
 * One member near by (Gson, nearuser/list and vipuser/query); distance -1 is unknown.
 */
public class NearByUserItemData {

	private int otherId;
	private String nickName;
	private String icon;
	private int sex;
	private int year;
	private int isVip;
	private int starSelect;
	private String constellation;
	private String description;
	private double distance;

	public int getOtherId() {
		return otherId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}

	public int getSex() {
		return sex;
	}

	public int getYear() {
		return year;
	}

	public int getIsVip() {
		return isVip;
	}

	public int getStarSelect() {
		return starSelect;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getDescription() {
		return description;
	}

	public double getDistance() {
		return distance;
	}

}
