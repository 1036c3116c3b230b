/*
 * Base for route overlays. A subclass passes a fixed colour and stores a RouteLine through
 * setRouteLine, and only the line's start and terminal points are used. getOverlayOptions yields,
 * in order, a polyline between the two points, a start marker and an end marker. Marker taps on
 * these overlays end in onOverlayClick, which reports every one as handled. As with the other
 * overlays, addToMap and zoomToSpan must be called after the data is set.
 */
package com.ralleno.ylzx.utils.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.ralleno.ylzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a route as a line in the overlay's colour with a start and an end marker. Taps on its own markers are
 * taken as handled.
 */
public abstract class RouteOverlay extends OverlayManager {
    private final int mColor;
    /**
     * Null until a subclass's setData is called, and while null nothing is drawn.
     */
    private RouteLine mRouteLine;

    protected RouteOverlay(BaiduMap baiduMap, int color) {
        super(baiduMap);
        mColor = color;
    }

    protected void setRouteLine(RouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    protected List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (mRouteLine != null) {
            // Only the two end points are taken, so the polyline is a single straight segment from
            // start to terminal.
            points.add(mRouteLine.getStarting());
            points.add(mRouteLine.getTerminal());
        }
        return points;
    }

    @Override
    protected List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        List<LatLng> points = getPoints();
        // With no route the list stays empty, which also protects the get(1) below.
        if (!points.isEmpty()) {
            options.add(new PolylineOptions().points(points).color(mColor));
            options.add(new MarkerOptions().position(points.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.overlay_route_start)));
            options.add(new MarkerOptions().position(points.get(1))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.overlay_route_end)));
        }
        return options;
    }

    @Override
    protected boolean onOverlayClick(int index) {
        // Every index is treated as handled, whether it is the line or either marker.
        return true;
    }
}
