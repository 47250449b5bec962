/*
 * Shows the feed for one community and lets a logged-in member post to it. On data load it asks
 * the server for a single community near the coordinates held in MyApplication. It then writes
 * that community's name into the title and places a NearbyCircleFragment for it. Until that reply
 * arrives the fragment field is null, so title taps and the menu do nothing. Tapping the title
 * opens CommunityNearbyListActivity for a result, and the picked community refreshes the existing
 * fragment. The "发布" menu first requires login, then asks whether the user is a member, and only
 * state 2 opens the posting screen.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.CommunityNearbyList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.fragment.NearbyCircleFragment;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 邻里圈
 */
public class NearbyCircleActivity extends BaseActivity {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("邻里圈")
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .setMenuText("发布")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        // Users who are not logged in go to login. Logged-in users trigger the
                        // membership check for the community the fragment shows now, which the
                        // title picker may have changed.
                        if (isLogin()) {
                            if (fragment != null) {
                                memberExists(fragment.proprieteid);
                            }
                        } else {
                            toLoginActivity();
                        }
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        ((DefaultTitlebar) titlebar).tv_title.setCompoundDrawablePadding(AtyUtils.dip2px(mActivity, 4.0f));
        ((DefaultTitlebar) titlebar).tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
        ((DefaultTitlebar) titlebar).tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is offered only once the first community has loaded, because
                // onActivityResult refreshes the fragment rather than creating one.
                if (fragment != null) {
                    // Request code 1 is the value onActivityResult checks for.
                    startActivityForResult(new Intent(mActivity, CommunityNearbyListActivity.class), 1);
                }
            }
        });
    }

    /**
     * Null until the first community list reply arrives; it is set once and afterwards only
     * refreshed.
     */
    private NearbyCircleFragment fragment;

    @Override
    public void initData() {
        getProprieterList();
    }

    // 附近社区列表
    private void getProprieterList() {
        Map<String, String> params = new HashMap<String, String>();
        // Coordinates are sent as decimal strings, so 31.2 becomes "31.2".
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        // Page 1 with a page size of 1 asks for just one community, so datas.get(0) is the whole
        // result.
        params.put("pageindex", "1");
        params.put("pagesize", "1");
        ZmVolley.request(new ZmStringRequest(API.community_nearby_list, params, new VolleyDatasListener<CommunityNearbyList>(this, "附近社区列表", CommunityNearbyList.class) {

            @Override
            public void onDatasResponse(List<CommunityNearbyList> datas) {
                // An empty or missing list leaves the title unchanged and places no fragment.
                if (datas != null && datas.size() > 0) {
                    CommunityNearbyList data = datas.get(0);
                    ((DefaultTitlebar) titlebar).tv_title.setText(data.Name);
                    // The community ID seeds the fragment's proprieteid, which the menu later
                    // reads for the membership check.
                    fragment = new NearbyCircleFragment(data.ID, "", "最新");
                    // commitAllowingStateLoss lets the replace go through even if the reply
                    // arrives after the activity state was saved.
                    mFragmentManager.beginTransaction()
                            .replace(R.id.fl_fragment, fragment)
                            .commitAllowingStateLoss();
                }
            }
        }, new VolleyErrorListener(this, "附近社区列表")), REQUEST_TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The picked community arrives as a serialized CommunityNearbyList under the "data"
            // extra.
            CommunityNearbyList list = (CommunityNearbyList) data.getSerializableExtra("data");
            ((DefaultTitlebar) titlebar).tv_title.setText(list.Name);
            if (fragment != null) {
                // Reuses the same fragment instead of replacing it, so the feed only switches to
                // the new ID.
                fragment.refreshByProprieteid(list.ID);
            }
        }
    }

    /**
     * 判断是否是社区成员
     *
     * @param communityid 社区id
     */
    private void memberExists(final String communityid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("communityid", communityid);
        params.put("userid", API.getUserId());
        ZmVolley.request(new ZmStringRequest(API.community_member_exists, params, new VolleySuccessListener(this, "是否是社区成员") {
            @Override
            public void onSuccessResponse(String result) {
                // fastjson's getIntValue yields 0 when "data" is absent, so such a reply falls
                // through to the join dialog.
                int vstate = JSON.parseObject(result).getIntValue("data");
                // A value of 1 means an application is pending. A value of 2 opens the post screen
                // with the fragment's current proprieteid. Any other value offers to apply.
                if (vstate == 1) {
                    AtyUtils.showShort(mActivity, "加入社区的申请审核中", true);
                } else if (vstate == 2) {
                    startActivity(new Intent(mActivity, AddNearbyCircleActivity.class)
                            .putExtra("proprieteid", fragment.proprieteid));
                } else {
                    new DefaultHintDialog(mActivity).showHintDialog2("取消", "申请", "提示", "你不是社区成员,没有权限发布,是否申请加入该社区?",
                            new ConfirmHintDialogListener() {
                                @Override
                                public void clickConfirmButton() {
                                    // Applies for the same community id the membership check was
                                    // made for.
                                    joinCommunity(communityid);
                                }
                            });
                }
            }
        }, new VolleyErrorListener(this, "是否是社区成员")));
    }

    /**
     * 申请加入社区
     *
     * @param communityid 社区id
     */
    private void joinCommunity(String communityid) {
        // The loading text is shown before the request is sent.
        showLoading("正在申请加入社区...");
        // Unlike memberExists, this request starts from the token map for the user and then adds
        // userid and communityid.
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("communityid", communityid);
        ZmVolley.request(new ZmStringRequest(API.community_member_add, params,
                new VolleySuccessListener(this, "申请加入社区", 2) {
                    @Override
                    public void onSuccessResponse(String result) {
                        AtyUtils.showShort(mActivity, "申请加入社区成功，等待社长审核！", true);
                    }
                }, new VolleyErrorListener(this, "申请加入社区", "申请加入社区失败，请稍后再试！")
        ), REQUEST_TAG);
    }
}
