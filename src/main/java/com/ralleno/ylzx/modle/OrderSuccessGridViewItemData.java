/*
 * Holds one member: id, nickname, icon, age and sex, plus isFocus. isFocus is the only field with
 * a setter, so it alone can change after the object is filled.
 */
package com.ralleno.ylzx.modle;

/**
 * One member matching a wish (Gson, wishuser/list).
 */
public class OrderSuccessGridViewItemData {

	private int otherId;
	private String nickName;
	private String icon;
	private int age;
	private int sex;
	private int isFocus;

	public int getOtherId() {
		return otherId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}

	public int getAge() {
		return age;
	}

	public int getSex() {
		return sex;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

}
