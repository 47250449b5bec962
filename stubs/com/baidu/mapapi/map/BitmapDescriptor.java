// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a marker picture, either a bitmap or a
// drawable resource that the map loads when it draws.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
