/*
 * Stand-in for the Baidu location SDK's LocationClient (the location device): start() gives each registered
 * listener one fix, the "location" of stubs/sdk/baidu-places.json, on the main thread; stop() drops a fix not yet
 * given.
 */
package com.baidu.location;

import android.content.Context;

import com.baidu.StubPlaces;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                LatLng fix = StubPlaces.fix();
                BDLocation location = new BDLocation(fix.latitude, fix.longitude);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
