package com.ralleno.ylzx.widgets.wheel2;

/**
 * 监听滚轮滚动开始和结束
 */
public interface AbOnWheelScrollListener {
	
	/**
	 * 滚轮滚动开始时的回调。滚动是使用手指拖拽 
	 * @param wheel 滚动的滚轮视图
	 */
	void onScrollingStarted(MyWheelView wheel);
	
	/**
	 * 滚轮滚动停止时的回调。滚动是使用手指拖拽
	 * @param wheel 滚动的滚轮视图
	 */
	void onScrollingFinished(MyWheelView wheel);
}
