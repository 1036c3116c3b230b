/* Stand-in for the Baidu search SDK's GeoCodeResult (the app asks for no geocode, only reverse ones). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    GeoCodeResult(boolean found) {
        super(found);
    }
}
