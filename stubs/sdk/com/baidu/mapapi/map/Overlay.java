/* Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    abstract void draw(Canvas canvas, BaiduMap map);
}
