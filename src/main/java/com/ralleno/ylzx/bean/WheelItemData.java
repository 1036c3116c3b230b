package com.ralleno.ylzx.bean;

/**
 * One option of a picker wheel: its code and the text shown.
 */
public class WheelItemData {

	/**
	 * id is 0 and content is null until their setters run.
	 */
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
