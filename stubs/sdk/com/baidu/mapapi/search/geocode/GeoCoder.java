/*
 * Stand-in for the Baidu search SDK's GeoCoder (the map search server): a reverse geocode is found when the point
 * lies on the map of stubs/sdk/baidu-places.json, and not found otherwise.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.StubPlaces;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(StubPlaces.covers(option.location));
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
