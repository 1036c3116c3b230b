package com.ralleno.ylzx.widgets.wheel;

/**
 * 滚动条改变内容的监听器，该监听器监听滚动条中内容的变化
 *
 */
public interface OnWheelChangedListener
{
    /**
     * 滚动条内容变化触发该方法
     * @param wheel：监听的滚动条
     * @param oldValue：移动前的内容
     * @param newValue：移动后的内容
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
