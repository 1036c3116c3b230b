/* Stand-in for the Baidu map SDK's Marker: an image standing on a point, its bottom centre on the point. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    RectF bounds(BaiduMap map) {
        Bitmap bitmap = icon.getBitmap(map.getContext());
        PointF p = map.toScreen(position);
        return new RectF(p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), p.x + bitmap.getWidth() / 2f, p.y);
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        RectF r = bounds(map);
        canvas.drawBitmap(icon.getBitmap(map.getContext()), r.left, r.top, null);
    }
}
