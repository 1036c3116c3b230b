/* Stand-in for the Baidu search SDK's PoiCitySearchOption. */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city, keyword;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** The stand-in's place list is short: every answer is one page, so the page asked for changes nothing. */
    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }
}
