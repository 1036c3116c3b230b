package com.ralleno.ylzx.widgets.wheel2;

/**
 * 改变的滚轮监听器接口
 */
public interface AbOnWheelChangedListener {

	/**
	 * 滚轮滚动
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(MyWheelView wheel, int oldValue, int newValue);
}
