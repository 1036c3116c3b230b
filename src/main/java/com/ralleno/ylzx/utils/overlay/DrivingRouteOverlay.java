/*
 * Draws a driving route in its own fixed ARGB colour; setData only stores the line, so addToMap
 * must follow.
 */
package com.ralleno.ylzx.utils.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/** Shows a driving route on the map. */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xFFFB8C00);
    }

    public void setData(DrivingRouteLine routeLine) {
        setRouteLine(routeLine);
    }
}
