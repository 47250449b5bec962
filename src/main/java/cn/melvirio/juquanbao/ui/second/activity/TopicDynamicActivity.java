/*
 * Shows a topic's posts in two tabs, newest and hottest, inside a ViewPager. The intent must carry
 * both proprieteid and topicid. Each tab gets its own TopicDynamicFragment built from the same two
 * ids plus its tab label, and the TabLayout is tied to the pager.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.fragment.TopicDynamicFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicDynamicActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    List<Fragment> listFragment;

    private String proprieteid;
    private String topicid;

    @Override
    public void initIntent(Intent intent) {
        proprieteid = intent.getStringExtra("proprieteid");
        topicid = intent.getStringExtra("topicid");
        // A missing or empty id of either kind closes the page, because both fragments are built
        // from them.
        if (TextUtils.isEmpty(proprieteid) || TextUtils.isEmpty(topicid)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("话题动态")
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .create();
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
        // Titles and fragments are matched by index, so both lists must be added in the same
        // order: index 0 is 最新 and index 1 is 最热.
        List<String> listTitle = new ArrayList<String>();
        listTitle.add("最新");
        listTitle.add("最热");

        listFragment = new ArrayList<Fragment>();
        listFragment.add(new TopicDynamicFragment(proprieteid, topicid, "最新"));
        listFragment.add(new TopicDynamicFragment(proprieteid, topicid, "最热"));

        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // Posted so the indicator is adjusted after the TabLayout has been laid out and its tabs
        // exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                API.setTabLayoutIndicator(tabLayout, 48, 48);
            }
        });
    }
}
