package com.ralleno.ylzx.widgets.wheel.adapters;

import android.content.Context;

/**
 * 数组滚轮适配器：每个元素的toString()为一个条目。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		this.items = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
