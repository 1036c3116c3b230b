/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays it is given and the map's centre and zoom, draws
 * them on its MapView (zoom z shows 256 * 2^z pixels per 360 degrees) and hands a tap on a marker to the
 * marker-click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View surface;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMarkerClickListener markerClickListener;
    private LatLng centre = new LatLng(0, 0);
    private float zoom = 12, minZoom = 3, maxZoom = 21;

    BaiduMap(View surface) {
        this.surface = surface;
    }

    Context getContext() {
        return surface.getContext();
    }

    /** Limits the zoom; a maximum below the minimum is not a range and changes nothing. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        surface.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        surface.invalidate();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        surface.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * The view jumps to the new centre and zoom at once here, while the real BaiduMap animates to
     * them.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        float newZoom = update.zoom;
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            centre = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
                    (b.northeast.longitude + b.southwest.longitude) / 2);
            // The largest zoom that shows the box in four fifths of the view.
            double pixelsPerDegree = Math.min(width() * 0.8 / (b.northeast.longitude - b.southwest.longitude),
                    height() * 0.8 / (b.northeast.latitude - b.southwest.latitude));
            newZoom = (float) (Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
        } else {
            centre = update.target;
        }
        if (!Float.isNaN(newZoom)) {
            zoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        }
        surface.invalidate();
    }

    private int width() {
        return surface.getWidth() > 0 ? surface.getWidth() : 256;
    }

    private int height() {
        return surface.getHeight() > 0 ? surface.getHeight() : 256;
    }

    PointF toScreen(LatLng point) {
        double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
        return new PointF((float) (width() / 2.0 + (point.longitude - centre.longitude) * pixelsPerDegree),
                (float) (height() / 2.0 - (point.latitude - centre.latitude) * pixelsPerDegree));
    }

    void draw(Canvas canvas) {
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this);
        }
    }

    /** A tap at (x, y) on the map: the topmost marker there goes to the listener. */
    boolean tap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).bounds(this).contains(x, y)) {
                return markerClickListener != null && markerClickListener.onMarkerClick((Marker) overlay);
            }
        }
        return false;
    }
}
