package com.ralleno.ylzx.modle;

/**
 * One province, city or area (Gson, city/list).
 */
public class PrivanceCityAreaItemData {

	/**
	 * Filled by Gson from the same-named JSON keys; there are no setters.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
