/*
 * Turns a POI search result into one marker per place. getOverlayOptions builds the markers from
 * getPoints, and getPoints keeps getAllPoi order, so a marker's index in OverlayManager equals the
 * place's index. onOverlayClick then forwards that index to onPoiClick. setData only stores the
 * result, so addToMap and zoomToSpan must be called afterwards to draw it.
 */
package com.ralleno.ylzx.utils.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.ralleno.ylzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places of a POI search as markers; a tap on one calls onPoiClick with the place's index in
 * getPoiResult().getAllPoi().
 */
public class PoiOverlay extends OverlayManager {
    private PoiResult mPoiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /** Override to act on a tapped place; true when handled. */
    public boolean onPoiClick(int index) {
        // By default a tap is reported as not handled.
        return false;
    }

    @Override
    protected List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        // With no result set, there are no points, so no markers are drawn and zoomToSpan returns
        // at once.
        if (mPoiResult != null) {
            for (PoiInfo poi : mPoiResult.getAllPoi()) {
                points.add(poi.location);
            }
        }
        return points;
    }

    @Override
    protected List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> markers = new ArrayList<OverlayOptions>();
        // Markers are built from getPoints in the same order, which keeps marker indexes in line
        // with place indexes.
        for (LatLng point : getPoints()) {
            markers.add(new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.overlay_poi_marker)));
        }
        return markers;
    }

    @Override
    protected boolean onOverlayClick(int index) {
        return onPoiClick(index);
    }
}
