package com.ralleno.ylzx.widgets.wheel2;

/**
 * 滚轮适配器类
 */
public interface AbWheelAdapter {

    /**
     * 获取总条目数
     *
     * @return 条目个数
     */
    public int getItemsCount();

    /**
     * 获取条目
     *
     * @param index 条目索引
     * @return 条目内容
     */
    public String getItem(int index);

    /**
     * 获得最大条目长度
     *
     * @return 最大长度
     */
    public int getMaximumLength();
}
