// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map view. There are no map tiles
// here; the view paints a plain background with the map's circles, markers and the device
// position on it (placed by Projection), pans the map when dragged and reports taps on markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private static final int DEFAULT_ICON_PX = 48;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY;
    private LatLng downTarget;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** 比例尺（本地图不画比例尺） */
    public void showScaleControl(boolean show) {
    }

    /** 缩放按钮（本地图没有缩放按钮） */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDE8DC);
        Projection projection = map.getProjection();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Circle) {
                Circle circle = (Circle) overlay;
                Point c = projection.toScreenLocation(circle.center);
                float r = projection.metersToEquatorPixels(circle.radius);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.fillColor);
                canvas.drawCircle(c.x, c.y, r, paint);
                if (circle.stroke != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(circle.stroke.strokeWidth);
                    paint.setColor(circle.stroke.color);
                    canvas.drawCircle(c.x, c.y, r, paint);
                }
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Rect bounds = iconBounds(marker, projection);
                canvas.save();
                canvas.rotate(marker.rotate, projection.toScreenLocation(marker.position).x,
                        projection.toScreenLocation(marker.position).y);
                if (marker.icon.bitmap != null) {
                    canvas.drawBitmap(marker.icon.bitmap, null, bounds, null);
                } else {
                    Drawable drawable = getContext().getDrawable(marker.icon.resourceId);
                    drawable.setBounds(bounds);
                    drawable.draw(canvas);
                }
                canvas.restore();
            }
        }
        // The device position is drawn as a fixed dot, white-ringed and blue, 14 and 10 px across,
        // and MyLocationData's accuracy and direction are not drawn. The Baidu SDK draws an
        // accuracy circle around its location marker.
        MyLocationData data = map.getShownLocationData();
        if (data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 14, paint);
            paint.setColor(0xFF2B7DE9);
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }

    /** marker图片在view上的范围 */
    private Rect iconBounds(Marker marker, Projection projection) {
        int width = DEFAULT_ICON_PX;
        int height = DEFAULT_ICON_PX;
        Bitmap bitmap = marker.icon.bitmap;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            Drawable drawable = getContext().getDrawable(marker.icon.resourceId);
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            }
        }
        Point p = projection.toScreenLocation(marker.position);
        int left = Math.round(p.x - marker.anchorX * width);
        int top = Math.round(p.y - marker.anchorY * height);
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Only one-finger panning and taps are handled here. There is no pinch or double-tap zoom,
     * rotation or fling, all of which the Baidu MapView supports. A tap that misses every marker
     * goes to performClick rather than to a map click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            downTarget = map.getMapStatus().target;
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (dragging || Math.hypot(dx, dy) > touchSlop) {
                // 拖动时地图中心反向移动
                Projection projection = new Projection(new MapStatus(downTarget, map.getMapStatus().zoom),
                        getWidth(), getHeight());
                LatLng target = projection.fromScreenLocation(
                        new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy)));
                map.dragTo(target, !dragging);
                dragging = true;
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                dragging = false;
                map.dragEnd();
            } else {
                Marker marker = markerAt(Math.round(event.getX()), Math.round(event.getY()));
                if (marker != null) {
                    map.clickMarker(marker);
                } else {
                    performClick();
                }
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                map.dragEnd();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /** 点(x,y)处最上层的marker */
    private Marker markerAt(int x, int y) {
        Projection projection = map.getProjection();
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && iconBounds((Marker) overlay, projection).contains(x, y)) {
                return (Marker) overlay;
            }
        }
        return null;
    }
}
