/*
 * Callback interface that receives an int orientation value when a view changes.
 */
package com.ralleno.ylzx.widgets;

/**
 * 自定义view的监听接口
 */
public interface OnViewChangeListener {
	public void onViewChange(int orientation);
}
