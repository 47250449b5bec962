/*
 * Shows one community's details, identified by the "id" intent extra. initIntent stores that id,
 * and initData sends it with the current user id to the community info endpoint. From the parsed
 * response, the first record builds a CommunityDetailsFragment placed into the fl_fragment
 * container.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.CommunityDetails;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.fragment.CommunityDetailsFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class CommunityDetailsActivity extends BaseActivity {

    /**
     * 社区 id
     */
    private String id;
    /**
     * Stays null until a non-empty response arrives.
     */
    private CommunityDetailsFragment fragment;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // A missing or empty id closes the screen, because the detail request needs it.
        if(TextUtils.isEmpty(id)){
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("社区详情").setTitleBold()
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("userid", API.getUserId());
        // Replies are parsed into a CommunityDetails list for onDatasResponse, and failures go to
        // the error listener.
        ZmVolley.request(new ZmStringRequest(API.community_info, params, new VolleyDatasListener<CommunityDetails>(this, "社区详情", CommunityDetails.class) {
            @Override
            public void onDatasResponse(List<CommunityDetails> datas) {
                // Only the first record is used; a null or empty list leaves the container empty.
                if(datas != null && datas.size() > 0){
                    fragment = new CommunityDetailsFragment(datas.get(0));
                    // The response can arrive after the activity state is saved, where commit()
                    // would throw.
                    mFragmentManager.beginTransaction().replace(R.id.fl_fragment,fragment).commitAllowingStateLoss();
                }
            }
        }, new VolleyErrorListener(this, "社区详情")), REQUEST_TAG);
    }
}
