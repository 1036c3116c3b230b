/* Stand-in for the Baidu search SDK's ReverseGeoCodeResult: found when the point lies on the map. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    ReverseGeoCodeResult(boolean found) {
        super(found);
    }
}
