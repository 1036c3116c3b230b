/* Stand-in for the Baidu map SDK's Polyline: a line through points. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Polyline(List<LatLng> points, int color) {
        this.points = points;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        for (int i = 1; i < points.size(); i++) {
            PointF a = map.toScreen(points.get(i - 1)), b = map.toScreen(points.get(i));
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }
}
