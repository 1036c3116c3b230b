/*
 * Draws a transit route in its own fixed ARGB colour; setData only stores the line, so addToMap
 * must follow.
 */
package com.ralleno.ylzx.utils.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/** Shows a transit route on the map. */
public class TransitRouteOverlay extends RouteOverlay {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xFF1E88E5);
    }

    public void setData(TransitRouteLine routeLine) {
        setRouteLine(routeLine);
    }
}
