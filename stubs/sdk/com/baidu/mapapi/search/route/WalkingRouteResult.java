/* Stand-in for the Baidu search SDK's WalkingRouteResult: one route line when found, none otherwise. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> lines;

    WalkingRouteResult(WalkingRouteLine line) {
        super(line != null);
        lines = line == null ? Collections.<WalkingRouteLine>emptyList() : Collections.singletonList(line);
    }

    public List<WalkingRouteLine> getRouteLines() {
        return lines;
    }
}
