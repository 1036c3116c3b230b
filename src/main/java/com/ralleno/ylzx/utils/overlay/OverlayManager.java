package com.ralleno.ylzx.utils.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the map overlays: puts a set of markers and lines on a BaiduMap, fits the map to them, and, as the
 * map's marker-click listener, hands a tap on one of its own overlays to onOverlayClick.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap mBaiduMap;
    /**
     * Kept in getOverlayOptions() order, so an index here is the index onOverlayClick receives.
     */
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** What addToMap draws, in order. */
    protected abstract List<OverlayOptions> getOverlayOptions();

    /** The points zoomToSpan must show. */
    protected abstract List<LatLng> getPoints();

    /** A tap on the index-th overlay of getOverlayOptions(); true when handled. */
    protected abstract boolean onOverlayClick(int index);

    public void addToMap() {
        // Drops only the references to earlier overlays; anything already drawn stays on the map.
        mOverlays.clear();
        for (OverlayOptions options : getOverlayOptions()) {
            mOverlays.add(mBaiduMap.addOverlay(options));
        }
    }

    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        // With no points there is nothing to fit and the map does not move.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Polylines are in the list too, so the index counts every overlay. Markers of other
        // managers give -1 and are left unhandled.
        int index = mOverlays.indexOf(marker);
        return index >= 0 && onOverlayClick(index);
    }
}
