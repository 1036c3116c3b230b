/*
 * Stand-in for the Baidu search SDK's PoiSearch (the map search server): answers from the places of
 * stubs/sdk/baidu-places.json whose name or address holds the keyword, in the city or within the radius; a detail
 * search finds a place by its uid. Answers reach the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.StubPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (StubPlaces.Place place : StubPlaces.all()) {
            if (place.inCity(option.city) && place.matches(option.keyword)) {
                found.add(info(place));
            }
        }
        answer(new PoiResult(found));
    }

    public void searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (StubPlaces.Place place : StubPlaces.all()) {
            if (option.location != null && place.matches(option.keyword)
                    && StubPlaces.distance(option.location, place.location) <= option.radius) {
                found.add(info(place));
            }
        }
        answer(new PoiResult(found));
    }

    public void searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult(StubPlaces.byUid(option.poiUid));
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    private static PoiInfo info(StubPlaces.Place place) {
        PoiInfo info = new PoiInfo();
        info.uid = place.uid;
        info.location = place.location;
        return info;
    }

    private void answer(final PoiResult result) {
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
