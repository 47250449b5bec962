/*
 * Shows one marker, labelled with an address, at coordinates passed as string extras, centres the
 * map on it and offers navigation there through Gaode, Baidu or Tencent maps. initIntent parses
 * the coordinates into latlng, and initMapListener uses it to place the marker when given the
 * BaiduMap. onLocationSuccess stores the user's current position and address as the route start.
 * tomap opens OpenMapDialog with this activity as the listener, and onCallback opens the chosen
 * provider's app or, if it is not installed, a browser route.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BMapLocationViewActivity;
import cn.melvirio.juquanbao.dialog.OpenMapDialog;
import cn.melvirio.juquanbao.utils.MapUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class SeeMapActivity extends BMapLocationViewActivity implements OnCallbackListener {

    private String lat;
    private String lng;
    private String address;
    private double latitude;
    private double longitude;
    private String startName;
    private LatLng latlng;
    private OpenMapDialog dialogMap;

    @Override
    public void initIntent(Intent intent) {
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        address = intent.getStringExtra("address");
        // Empty coordinates close the screen and skip parsing; text that is not a number throws
        // here.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            finish();
            return;
        }
        latlng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_see_map);
    }

    @Override
    public void initView() {
        // mMapView is the base class's field and must be assigned here before initData passes it
        // to initMap.
        mMapView = (MapView) findViewById(R.id.mMapView);
    }

    @Override
    public void initData() {
        initMap(mMapView);
    }

    @Override
    public void initMapListener(final BaiduMap mBaiduMap) {
        // Without parsed coordinates no marker is added and the map is not moved.
        if (latlng == null) {
            return;
        }
        // The marker icon is rendered from an inflated layout view; turning off horizontal
        // scrolling lets a long address wrap onto several lines.
        View view = View.inflate(mActivity, R.layout.marker_see_map_address, null);
        TextView tv_marker_address = (TextView) view.findViewById(R.id.tv_marker_address);
        tv_marker_address.setHorizontallyScrolling(false);
        tv_marker_address.setText(address);

        mBaiduMap.addOverlay(new MarkerOptions()
                .position(latlng)
                .icon(BitmapDescriptorFactory.fromView(view)));
        toLatLngMap(latlng.latitude, latlng.longitude);
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        // Each new fix overwrites the stored start point and its address text.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        startName = location.getAddrStr();
    }

    public void tomap(View v) {
        // The dialog is created on first use and reused afterwards.
        if (dialogMap == null) {
            dialogMap = new OpenMapDialog(mActivity, this);
        }
        dialogMap.showDialog();
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // The start point is the last stored fix; before any fix arrives it is (0, 0) and
        // startName is null. An installed app receives only the destination, while the browser
        // fallback also receives the start.
        LatLng ptStart = new LatLng(latitude, longitude);
        LatLng ptEnd = latlng;
        switch (type) {
            // 1 selects Gaode, 2 Baidu and 3 Tencent; any other type does nothing.
            case 1:
                if (MapUtils.haveGaodeMap(mActivity)) {
                    MapUtils.openGaodeMap(mActivity, ptEnd, address);
                } else {
                    MapUtils.openBrowserMapGaode(mActivity, ptStart, startName, ptEnd, address);
                }
                break;
            case 2:
                if (MapUtils.haveBaiduMap(mActivity)) {
                    MapUtils.openBaiduMap(mActivity, ptEnd, address);
                } else {
                    MapUtils.openBrowserMapBaidu(mActivity, ptStart, startName, ptEnd, address);
                }
                break;
            case 3:
                if (MapUtils.haveTencentMap(mActivity)) {
                    MapUtils.openTentcentMap(mActivity, ptEnd, address);
                } else {
                    MapUtils.openBrowserMapTentcent(mActivity, ptStart, startName, ptEnd, address);
                }
                break;
        }
    }
}
