/* Stand-in for the Baidu search SDK's PoiInfo: one place of a POI search's answer. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    /**
     * The real PoiInfo also carries a place's name and address; only these two are kept here.
     */
    public String uid;
    public LatLng location;
}
