package com.ralleno.ylzx.widgets.wheel2;

/**
 * 数字滚轮适配器：条目为minValue到maxValue的整数。
 */
public class AbNumericWheelAdapter implements AbWheelAdapter {

	private int minValue;
	private int maxValue;

	public AbNumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
	}
}
