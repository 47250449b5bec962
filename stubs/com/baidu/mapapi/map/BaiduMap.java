// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map a MapView shows. It keeps a
// centre and zoom level, the overlays added to it and the device position; MapView draws them.
// Every change of centre or zoom calls the status listener (start, change, finish) on the main
// thread, and a tap on a marker calls the marker listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        mapView.invalidate();
    }

    /** 清空地图所有的覆盖物 */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        mapView.invalidate();
    }

    /** 覆盖物，zIndex从小到大 */
    List<Overlay> getOverlays() {
        List<Overlay> list = new ArrayList<>(overlays);
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return list;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.invalidate();
    }

    /**
     * The configuration is ignored, so the device position always looks the same. The Baidu SDK
     * applies the configuration's locating mode and custom marker to its location layer.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    MyLocationData getShownLocationData() {
        return myLocationEnabled ? myLocationData : null;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** 改变地图状态，并通知状态监听 */
    public void animateMapStatus(MapStatusUpdate update) {
        // The status changes at once and the map is redrawn right away. The listener then gets
        // start, change and finish together in one posted task, whereas the Baidu SDK moves the
        // map over an animation and reports change calls along the way.
        if (update == null) {
            return;
        }
        final MapStatus newStatus = update.applyTo(status);
        status = newStatus;
        mapView.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onMapStatusChangeListener != null) {
                    onMapStatusChangeListener.onMapStatusChangeStart(newStatus);
                    onMapStatusChangeListener.onMapStatusChange(newStatus);
                    onMapStatusChangeListener.onMapStatusChangeFinish(newStatus);
                }
            }
        });
    }

    /** 手势拖动地图：begin为true时是一次拖动的开始 */
    void dragTo(LatLng target, boolean begin) {
        status = new MapStatus(target, status.zoom);
        mapView.invalidate();
        if (onMapStatusChangeListener != null) {
            if (begin) {
                onMapStatusChangeListener.onMapStatusChangeStart(status);
            }
            onMapStatusChangeListener.onMapStatusChange(status);
        }
    }

    /** 手势拖动结束 */
    void dragEnd() {
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /** 点击了覆盖物最上层的marker时通知点击监听 */
    boolean clickMarker(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    public Projection getProjection() {
        return new Projection(status, mapView.getWidth(), mapView.getHeight());
    }

    /** 截取地图上rect范围的图片 */
    public void snapshotScope(final Rect rect, final SnapshotReadyCallback callback) {
        if (rect == null || callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-rect.left, -rect.top);
                mapView.draw(canvas);
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {

        void onSnapshotReady(Bitmap snapshot);
    }
}
