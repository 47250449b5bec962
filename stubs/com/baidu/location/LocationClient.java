// Stand-in for the Baidu location SDK (com.baidu.location): the location client. It reports the
// place DevicePlace gives as a network fix (type 161), on the main thread: once soon after
// start(), once for each requestLocation() (type 66 for requestOfflineLocation()), and every
// scan span while started when the span is 1000 ms or more. Nothing is reported after stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            report(BDLocation.TypeNetWorkLocation);
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** 发起一次定位，未start时返回1 */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        // Only 0 or 1 is returned; Baidu's client can also return 2 (no listener) or 6 (requests
        // too close).
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(BDLocation.TypeNetWorkLocation);
            }
        });
        return 0;
    }

    /** 发起一次离线定位，未start时返回1 */
    public int requestOfflineLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(BDLocation.TypeOffLineLocation);
            }
        });
        return 0;
    }

    private void report(int type) {
        if (!started) {
            return;
        }
        // The radius is always 40 m here; the real client reports each fix's own accuracy.
        BDLocation location = new BDLocation();
        location.locType = type;
        location.latitude = DevicePlace.latitude();
        location.longitude = DevicePlace.longitude();
        location.radius = 40f;
        location.direction = 0f;
        location.speed = 0f;
        location.satelliteNumber = 0;
        location.province = DevicePlace.province();
        location.city = DevicePlace.city();
        location.district = DevicePlace.district();
        location.street = DevicePlace.street();
        location.streetNumber = DevicePlace.streetNumber();
        location.addrStr = DevicePlace.address();
        // a listener may unregister itself while being told
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
