package com.ralleno.ylzx.widgets.wheel;

/**
 * 滚动条滚动监听器
 *
 */
public interface OnWheelScrollListener
{

    /**
     * 开始滚动时触发该方法
     * @param wheel：监听的滚动条
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束后触发该方法
     * @param wheel：监听的滚动条
     */
    void onScrollingFinished(WheelView wheel);
}
