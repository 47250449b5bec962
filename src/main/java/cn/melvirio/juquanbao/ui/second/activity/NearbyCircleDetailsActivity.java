/*
 * Shows the details of one post. initIntent reads the post id from the "id" extra and finishes
 * when it is missing. initData sends that id, the user id and the MyApplication coordinates to the
 * microblog info endpoint. It then places a NearbyCircleDetailsFragment built from the first
 * returned item.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.NearbyCircleList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.fragment.NearbyCircleDetailsFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 动态详情
 */
public class NearbyCircleDetailsActivity extends BaseActivity {

    /**
     * The post id from the launching intent; initData sends it as the "id" parameter.
     */
    private String id;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // TextUtils.isEmpty treats both null and "" as a missing id.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("动态详情")
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    private NearbyCircleDetailsFragment fragment;

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", API.getUserId());
        params.put("id", id);
        // Coordinates go out as decimal strings, so 31.2 becomes "31.2".
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        ZmVolley.request(new ZmStringRequest(API.microblog_info, params, new VolleyDatasListener<NearbyCircleList>(this, "动态详情", NearbyCircleList.class) {
            @Override
            public void onDatasResponse(List<NearbyCircleList> datas) {
                // Only the first item is used; an empty or missing list leaves the container
                // without a fragment.
                if (datas != null && datas.size() > 0) {
                    fragment = new NearbyCircleDetailsFragment(datas.get(0));
                    // commitAllowingStateLoss lets the replace proceed even if the reply arrives
                    // after the activity state was saved.
                    mFragmentManager.beginTransaction()
                            .replace(R.id.fl_fragment, fragment)
                            .commitAllowingStateLoss();
                }
            }
        }, new VolleyErrorListener(this, "动态详情")), REQUEST_TAG);
    }
}
