package com.ralleno.ylzx.widgets.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器：条目为itemResource布局（或代码生成的TextView），文字放进其中的itemTextResource。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 条目资源为此值时，条目是代码生成的TextView */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	/** 默认文字大小(sp) */
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	/** 条目中TextView的id，0表示条目本身就是TextView */
	protected int itemTextResourceId;
	private int textSize = DEFAULT_TEXT_SIZE;
	private final DataSetObservable dataSetObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	/** 设置代码生成的条目的文字大小(sp) */
	public void setTextSize(int size) {
		textSize = size;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 第index条的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				TextView text = new TextView(context);
				text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
				text.setPadding(0, padding, 0, padding);
				text.setGravity(Gravity.CENTER);
				text.setMaxLines(1);
				text.setTextColor(Color.BLACK);
				text.setTextSize(textSize);
				convertView = text;
			} else {
				convertView = inflater.inflate(itemResourceId, parent, false);
			}
		}
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		textView.setText(getItemText(index));
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}
}
