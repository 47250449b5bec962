// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi): the details of one found place.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String poiUid;

    public PoiDetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
