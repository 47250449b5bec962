/*
 * Shows the user's collections in five tabs. Each tab is a CollectionListFragment built with its
 * own category number and the shared isReturn flag, and a ViewPager linked to a TabLayout pages
 * between them. initIntent must read isReturn before initData builds the fragments, because every
 * fragment gets the value it holds at that point.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.fragment.CollectionListFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends BaseActivity {

    List<Fragment> listFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Defaults to false when the extra is missing, and is passed unchanged to all five fragments.
     */
    private boolean isReturn;

    @Override
    public void initIntent(Intent intent) {
        isReturn = intent.getBooleanExtra("isReturn",false);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("我的收藏").setTitleBold()
                .setBackImage(R.drawable.back_black).create();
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
        List<String> listTitle = new ArrayList<>();
        listTitle.add("技能");
        listTitle.add("视频");
        listTitle.add("信息");
        listTitle.add("商品");
        listTitle.add("店铺");
        // Fragments match titles by index, but the category numbers are not in order (3, 4, 6, 1,
        // 2), so the first tab loads category 3. Reordering the tabs means changing both lists
        // together.
        listFragment = new ArrayList<>();
        listFragment.add(new CollectionListFragment(3,isReturn));
        listFragment.add(new CollectionListFragment(4,isReturn));
        listFragment.add(new CollectionListFragment(6,isReturn));
        listFragment.add(new CollectionListFragment(1,isReturn));
        listFragment.add(new CollectionListFragment(2,isReturn));
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // The indicator change is posted so it runs after setupWithViewPager has created the tabs,
        // rather than during this call.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                API.setTabLayoutIndicator(tabLayout,12, 12);
            }
        });
    }
}
