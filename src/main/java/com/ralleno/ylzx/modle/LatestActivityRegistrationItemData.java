/*
 * Holds one signed-up member: id, nickname, icon, VIP flag, sex, age, constellation, description
 * and distance. All fields are read-only, with no setters.
 */
package com.ralleno.ylzx.modle;

/**
 * One member signed up for an event (Gson, partactivity/list).
 */
public class LatestActivityRegistrationItemData {

	private int otherId;
	private String nickName;
	private String icon;
	private int isVip;
	private int sex;
	private int age;
	private String constellation;
	private String description;
	/**
	 * If never filled, distance stays 0.0, the Java default, which looks the same as a real zero
	 * distance.
	 */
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

	public int getIsVip() {
		return isVip;
	}

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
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
