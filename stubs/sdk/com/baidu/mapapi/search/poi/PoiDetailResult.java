/* Stand-in for the Baidu search SDK's PoiDetailResult: one place's name, address and location. */
package com.baidu.mapapi.search.poi;

import com.baidu.StubPlaces;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final StubPlaces.Place place;

    PoiDetailResult(StubPlaces.Place place) {
        super(place != null);
        this.place = place;
    }

    public String getName() {
        return place.name;
    }

    public String getAddress() {
        return place.address;
    }

    public LatLng getLocation() {
        return place.location;
    }
}
