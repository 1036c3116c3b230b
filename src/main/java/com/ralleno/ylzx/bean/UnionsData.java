package com.ralleno.ylzx.bean;

/**
 * One union of unions/list (Gson): its id and name.
 */
public class UnionsData {

	/**
	 * Field names match the JSON keys Gson reads, so renaming one breaks parsing.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
