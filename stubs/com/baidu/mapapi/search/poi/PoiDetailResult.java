// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi): the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    String uid;
    LatLng location;

    public String getUid() {
        return uid;
    }

    public LatLng getLocation() {
        return location;
    }
}
