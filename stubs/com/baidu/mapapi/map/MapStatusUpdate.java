// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a change of the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target, zoom > 0 ? zoom : status.zoom);
    }
}
