// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.sug): text typed so far, to complete.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public class SuggestionSearchOption {

    String city;
    String keyword;
    LatLng location;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
