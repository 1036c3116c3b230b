/*
 * Holds a name and a phone number, both read-only, with no setters.
 */
package com.ralleno.ylzx.modle;

/**
 * One matchmaker phone (Gson, matchmakerphone/query).
 */
public class CommonMutilPhoneItemData {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

}
