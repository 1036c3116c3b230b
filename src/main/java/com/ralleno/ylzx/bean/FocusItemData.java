/*
 * Holds one member entry: id, nickname, icon, sex, age, constellation, description, distance and
 * creation time. No field has a setter or constructor argument, so values are only ever set by
 * reflection-based filling.
 */
package com.ralleno.ylzx.bean;

/**
 * One member of a focus or visitor list (Gson, userfocus/list).
 */
public class FocusItemData {

	private int otherId;
	private String nickName;
	private String icon;
	private int sex;
	private int age;
	private String constellation;
	private String description;
	private double distance;
	/**
	 * Creation time is kept as text; nothing here parses it.
	 */
	private String createTime;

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

	public String getCreateTime() {
		return createTime;
	}

}
