// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a picture pinned to a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f;
    float anchorY = 1f;
    float rotate;

    public LatLng getPosition() {
        return position;
    }
}
