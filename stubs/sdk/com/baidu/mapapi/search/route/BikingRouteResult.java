/* Stand-in for the Baidu search SDK's BikingRouteResult (the app asks for no cycling route). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
    BikingRouteResult(boolean found) {
        super(found);
    }
}
