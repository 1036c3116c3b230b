/* Stand-in for the Baidu search SDK's PoiIndoorResult (the app starts no indoor search). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
    private final int poiNum;

    PoiIndoorResult(int poiNum) {
        super(poiNum > 0);
        this.poiNum = poiNum;
    }

    public int getPoiNum() {
        return poiNum;
    }
}
