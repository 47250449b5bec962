/*
 * Shows the user's browsing history as three tabs, each a FootmarkListFragment built for one type,
 * paged by a ViewPager linked to a TabLayout. The title bar menu asks for confirmation, then
 * clearFootmark sends a clear request. When the request succeeds, every tab fragment is refreshed.
 * listFragment is created in initData and read by that success callback, so initData must have run
 * before a clear can finish.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.fragment.FootmarkListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FootmarkListActivity extends BaseActivity {

    /**
     * Holds the three tab fragments in tab order. It is filled in initData and walked again after
     * a successful clear.
     */
    List<Fragment> listFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("我的足迹").setTitleBold().setBackImage(R.drawable.back_black)
                .setMenuText("清空").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View view) {
                        new DefaultHintDialog(mActivity).showHintDialog2("确定清空全部足迹？", new ConfirmHintDialogListener() {

                            @Override
                            public void clickConfirmButton() {
                                clearFootmark();
                            }
                        });
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_tab_layout);
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        List<String> listTitle = new ArrayList<String>();
        listTitle.add("信息");
        listTitle.add("技能");
        listTitle.add("视频");
        listFragment = new ArrayList<Fragment>();
        // i runs from 2 to 4, which gives exactly three fragments with types 2, 3 and 4. Each one
        // lines up with the title at position i - 2, so type 2 is paired with the first title.
        for (int i = 2; i < 5; i++) {
            listFragment.add(new FootmarkListFragment(i));
        }
        // The adapter pairs fragments and titles by position, so both lists must stay the same
        // length and in the same order.
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // The indicator setup is posted to the tab layout's queue, so it runs after
        // setupWithViewPager has created the tabs rather than during initData.
        tabLayout.post(new Runnable() {

            @Override
            public void run() {
                API.setTabLayoutIndicator(tabLayout, 24, 24);
            }
        });
    }

    private void clearFootmark() {
        showLoading("正在清空足迹...");
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        ZmVolley.request(new ZmStringRequest(API.footmark_clear, params,
                new VolleySuccessListener(this, "清空足迹", 3) {
                    @Override
                    public void onSuccessResponse(String response) {
                        // Each fragment is cast and refreshed in turn. If a cast or refresh
                        // throws, the exception is printed and the remaining fragments are not
                        // refreshed.
                        try {
                            for (int i = 0; i < listFragment.size(); i++) {
                                ((FootmarkListFragment) listFragment.get(i)).refresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new VolleyErrorListener(this, "清空足迹", "清空足迹失败，请稍后再试！")), REQUEST_TAG);
    }
}
