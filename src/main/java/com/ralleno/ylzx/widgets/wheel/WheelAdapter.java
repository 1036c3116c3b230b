package com.ralleno.ylzx.widgets.wheel;

/**
 * 滚轮适配器类
 */
public interface WheelAdapter {
    
    /**
     * 获取条目数
     * @return 数量
     */
    public int getItemsCount();
    
    /**
     * 获取条目
     * @param index 条目索引
     * @return 条目文本
     */
    public String getItem(int index);
    
    /**
     * 获取最大的条目长度
     * @return 长度
     */
    public int getMaximumLength();
}
