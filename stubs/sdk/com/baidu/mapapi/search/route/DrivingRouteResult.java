/* Stand-in for the Baidu search SDK's DrivingRouteResult: one route line when found, none otherwise. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> lines;

    DrivingRouteResult(DrivingRouteLine line) {
        super(line != null);
        lines = line == null ? Collections.<DrivingRouteLine>emptyList() : Collections.singletonList(line);
    }

    public List<DrivingRouteLine> getRouteLines() {
        return lines;
    }
}
