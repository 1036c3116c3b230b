package com.ralleno.ylzx.widgets.wheel;

/**
 * 滚动条单击监听器
 *
 */
public interface OnWheelClickedListener
{
    /**
     * 滚动条单击后触发该方法
     * @param wheel：监听的滚动条
     * @param itemIndex：点击的内容条目
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
