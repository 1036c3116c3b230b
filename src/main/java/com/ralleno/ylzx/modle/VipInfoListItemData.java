/*
 * Plain data holder for an id, a prime cost and a cycle, each an int read and written through
 * getters and setters, and 0 until set.
 */
package com.ralleno.ylzx.modle;

public class VipInfoListItemData {

	private int id;
	private int primeCost;
	private int cycle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPrimeCost() {
		return primeCost;
	}

	public void setPrimeCost(int primeCost) {
		this.primeCost = primeCost;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

}
