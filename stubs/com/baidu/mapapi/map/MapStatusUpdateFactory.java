// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): makes MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** 以ll为中心，缩放级别zoom（3～21） */
    public static MapStatusUpdate newLatLngZoom(LatLng ll, float zoom) {
        return new MapStatusUpdate(ll, Math.max(3f, Math.min(21f, zoom)));
    }
}
