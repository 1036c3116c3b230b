/* Stand-in for the Baidu search SDK's RouteLine: a route, here the line from its start to its end. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
    private final LatLng starting, terminal;

    protected RouteLine(LatLng starting, LatLng terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }
}
