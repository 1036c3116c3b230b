/*
 * Draws a walking route in its own fixed ARGB colour; setData only stores the line, so addToMap
 * must follow.
 */
package com.ralleno.ylzx.utils.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/** Shows a walking route on the map. */
public class WalkingRouteOverlay extends RouteOverlay {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xFF43A047);
    }

    public void setData(WalkingRouteLine routeLine) {
        setRouteLine(routeLine);
    }
}
