// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): turns points into view pixels and back.
// The stand-in map is a flat projection: the centre of the view is the map's centre, and at zoom
// level z one pixel spans 360 / (256 * 2^z) degrees of longitude (times cos(latitude) for
// latitude, so that distances look alike in both directions).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double METERS_PER_DEGREE = 111320d;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double lngPerPixel() {
        return 360d / (256d * Math.pow(2, status.zoom));
    }

    private double latPerPixel() {
        return lngPerPixel() * Math.cos(Math.toRadians(status.target.latitude));
    }

    public Point toScreenLocation(LatLng point) {
        if (point == null) {
            return null;
        }
        double x = width / 2d + (point.longitude - status.target.longitude) / lngPerPixel();
        double y = height / 2d - (point.latitude - status.target.latitude) / latPerPixel();
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double lng = status.target.longitude + (point.x - width / 2d) * lngPerPixel();
        double lat = status.target.latitude - (point.y - height / 2d) * latPerPixel();
        return new LatLng(lat, lng);
    }

    /** 距离（米）在地图中心处的像素长度 */
    public float metersToEquatorPixels(float meters) {
        // Unlike the Baidu SDK, which gives the pixels at the equator, this scales by the centre's
        // latitude.
        return (float) (meters / METERS_PER_DEGREE / latPerPixel());
    }
}
