/* Stand-in for the Baidu search SDK's TransitRouteResult: one route line when found, none otherwise. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    private final List<TransitRouteLine> lines;

    TransitRouteResult(TransitRouteLine line) {
        super(line != null);
        lines = line == null ? Collections.<TransitRouteLine>emptyList() : Collections.singletonList(line);
    }

    public List<TransitRouteLine> getRouteLines() {
        return lines;
    }
}
