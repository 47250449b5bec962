/*
 * Hosts NearbyShopListFragment under a city label that starts with the app's local city name.
 * Tapping the label opens ChooseCityActivity, and a RegionList delivered to the Otto @Subscribe
 * method replaces the label text with that city's name.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.RegionList;
import cn.melvirio.juquanbao.ui.second.activity.ChooseCityActivity;
import cn.melvirio.juquanbao.ui.third.fragment.NearbyShopListFragment;

import com.squareup.otto.Subscribe;

/**
 * 附近商家列表
 */
public class NearbyShopListActivity extends BaseActivity
        implements View.OnClickListener {

    private NearbyShopListFragment fragment;
    private TextView tv_city;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_nearby_shop_list);
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_search).setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        tv_city.setText(MyApplication.local_city_name);
    }

    @Override
    public void initData() {
        fragment = new NearbyShopListFragment();
        // Puts the list fragment into the rl_fragment container, replacing anything already there.
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                startActivity(new Intent(mActivity, ChooseCityActivity.class));
                break;
        }
    }

    @Subscribe
    public void updateRegionList(RegionList city) {
        // A null event, or one that arrives before initView has found the label, is ignored.
        if (city != null) {
            if (tv_city != null) {
                tv_city.setText(city.name);
            }
        }
    }
}
