// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the settings of a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;
    private Bundle extraInfo;
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private float rotate;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /** 图片上对准位置的点，(0,0)左上角，(1,1)右下角 */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (position == null || icon == null) {
            throw new IllegalArgumentException("marker's position and icon can not be null");
        }
        Marker marker = new Marker();
        marker.position = position;
        marker.icon = icon;
        marker.zIndex = zIndex;
        marker.extraInfo = extraInfo;
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        marker.rotate = rotate;
        return marker;
    }
}
