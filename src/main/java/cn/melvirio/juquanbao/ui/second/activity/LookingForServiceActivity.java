/*
 * Shows a search box above a two-tab pager and sends each keyboard search to both tab fragments.
 * `initView` binds the views and registers the activity as the box's editor listener. `initData`
 * builds a list of titles and a list of fragments that match by position, hands them to
 * `ZmPagerAdapter` and links the tabs to the pager. `onEditorAction` relies on that order: it
 * casts index 0 and index 1 of `listFragment` to the two fragment types, refreshes both with the
 * typed key, then hides the keyboard.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.fragment.LookingForServiceFragment1;
import cn.melvirio.juquanbao.ui.second.fragment.LookingForServiceFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 找服务
 */
public class LookingForServiceActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private EditText et_search;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled in `initData` and read in `onEditorAction`, which casts entry 0 and entry 1 to
     * specific fragment classes, so the add order below must stay the same.
     */
    List<Fragment> listFragment;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_looking_for_service);
    }

    @Override
    public void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        // Without this registration, keyboard actions from the box never reach `onEditorAction`.
        et_search.setOnEditorActionListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // Titles pair with fragments by index: "服务" labels `LookingForServiceFragment1` and "技能"
        // labels `LookingForServiceFragment2`.
        List<String> listTitle = new ArrayList<String>();
        listTitle.add("服务");
        listTitle.add("技能");

        listFragment = new ArrayList<Fragment>();
        listFragment.add(new LookingForServiceFragment1());
        listFragment.add(new LookingForServiceFragment2());

        viewPager.setAdapter(new ZmPagerAdapter(this.mFragmentManager, listFragment, listTitle));
        // `setupWithViewPager` builds the tabs from the adapter set just above, so it must come
        // after `setAdapter`.
        tabLayout.setupWithViewPager(viewPager);
        // Posting defers the indicator change until the tab views created above have been added
        // and laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                API.setTabLayoutIndicator(tabLayout, 48, 48);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action coming from `et_search` is handled; anything else returns `false`
        // and keeps its default handling.
        if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = AtyUtils.getText(et_search);
            // Any exception from the casts or the refresh calls is printed and swallowed, so the
            // keyboard is still hidden and the action still counts as consumed.
            try {
                ((LookingForServiceFragment1) listFragment.get(0)).refreshByKey(key);
                ((LookingForServiceFragment2) listFragment.get(1)).refreshByKey(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.hideSoftKeyboard();
            return true;
        }
        return false;
    }
}
