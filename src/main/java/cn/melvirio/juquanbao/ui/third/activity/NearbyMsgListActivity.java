/*
 * Shows the children of one nearby category as scrollable tabs with a search box, choosing the
 * fragment class from the "type" extra: types 1 and 2 use the two nearby message list fragments
 * and type 3 uses the category shop list. initIntent requires a non-zero type and a category.
 * initData puts an "all" child with an empty ID at the front, builds one fragment per child and
 * opens the requested tab. listFragment is shared with onEditorAction, which sends the search
 * keyword to every tab.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.ui.third.fragment.CategoryShopListFragment;
import cn.melvirio.juquanbao.ui.third.fragment.NearbyMsgListFragment1;
import cn.melvirio.juquanbao.ui.third.fragment.NearbyMsgListFragment2;

import java.util.ArrayList;
import java.util.List;

public class NearbyMsgListActivity extends BaseActivity
        implements TextView.OnEditorActionListener {

    private EditText et_search;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    // 1、2附近消息列表，3分类商家列表
    private int type;
    private NearbyCategory cate;
    private int index;

    List<Fragment> listFragment;

    @Override
    public void initIntent(Intent intent) {
        // The type defaults to 0 and the category may be null; either case closes the screen, and
        // index defaults to the first tab.
        type = intent.getIntExtra("type", 0);
        cate = (NearbyCategory) intent.getSerializableExtra("cate");
        index = intent.getIntExtra("index", 0);
        if (type == 0 || cate == null) {
            finish();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_looking_for_service);
    }

    @Override
    public void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The search box starts out filled with the category name.
        et_search.setText(cate.Name);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void initData() {
        // A null child list becomes an empty one so the "all" entry can always be inserted.
        if (cate.Children == null) {
            cate.Children = new ArrayList<NearbyCategory.NearbyCategoryChild>();
        }
        // The "all" entry (empty ID) is added at the front unless the first child already has an
        // empty ID, so it is not added twice; children [A(5), B(7)] become [全部(""), A, B].
        if (cate.Children.size() > 0) {
            NearbyCategory.NearbyCategoryChild child = cate.Children.get(0);
            if (!TextUtils.isEmpty(child.ID)) {
                cate.Children.add(0, new NearbyCategory.NearbyCategoryChild("", "全部"));
            }
        } else {
            cate.Children.add(0, new NearbyCategory.NearbyCategoryChild("", "全部"));
        }
        List<String> listTitle = new ArrayList<String>();
        listFragment = new ArrayList<Fragment>();
        // Titles and fragments are built in the same loop, so tab i always matches fragment i;
        // each fragment gets the parent ID and the child ID, which is empty for "all".
        for (int i = 0; i < cate.Children.size(); i++) {
            NearbyCategory.NearbyCategoryChild child = cate.Children.get(i);
            listTitle.add(child.Name);
            if (type == 1) {
                listFragment.add(new NearbyMsgListFragment1(cate.ID, child.ID));
            } else if (type == 2) {
                listFragment.add(new NearbyMsgListFragment2(cate.ID, child.ID));
            } else if (type == 3) {
                listFragment.add(new CategoryShopListFragment(cate.ID, child.ID));
            }
        }
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // The tab switch is posted to run after the tab layout finishes its pending work, so the
        // starting index is applied once the tabs exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(index);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action from et_search is handled and consumed; other editor actions
        // return false and keep their default handling.
        if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = AtyUtils.getText(et_search);
            // The keyword goes to every fragment, not only the visible one, using the same
            // type-to-class mapping as initData; any exception is printed and the keyboard is
            // still hidden.
            try {
                for (int i = 0; i < listFragment.size(); i++) {
                    if (type == 1) {
                        ((NearbyMsgListFragment1) listFragment.get(i)).refreshByKey(key);
                    } else if (type == 2) {
                        ((NearbyMsgListFragment2) listFragment.get(i)).refreshByKey(key);
                    } else if (type == 3) {
                        ((CategoryShopListFragment) listFragment.get(i)).refreshByKey(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideSoftKeyboard();
            return true;
        }
        return false;
    }

}
