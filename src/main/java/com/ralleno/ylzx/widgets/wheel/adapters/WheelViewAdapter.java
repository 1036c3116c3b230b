package com.ralleno.ylzx.widgets.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View适配器的Wheel小部件
 */
public interface WheelViewAdapter {
    /**
     * 获取条目数
     * @return 条目个数
     */
    public int getItemsCount();
    
    /**
     * 获取一个条目的view
     * @param index 条目索引
     * @param convertView 重用条目view
     * @param parent 父view
     * @return 条目的view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取一个空的条目
     * @param convertView 重用空条目view
     * @param parent 父view
     * @return 空的条目view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    
    /**
     * 注册一个DataObserver
     * @param observer 要注册的DataSetObserver 
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 取消register observer 已提交注册DataSetObserver()
     * @param observer 要注销的DataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
