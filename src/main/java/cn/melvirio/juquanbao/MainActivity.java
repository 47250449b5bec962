/*
 * The main screen, which hosts five tab fragments in one container and switches between them with
 * a RadioGroup. The tab index starts at 1 and comes from the launching Intent or from onNewIntent;
 * setTabSelection checks the matching radio button, and the check listener calls showTab, which
 * hides every other added fragment and adds or shows the chosen one by its class-name tag. It also
 * starts the chat service for a logged-in user, refreshes the first tab on new messages and stores
 * the located region when none has been chosen.
 */
package cn.melvirio.juquanbao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BMapLocationActivity;
import cn.melvirio.juquanbao.chat.MyChatService;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.FifthFragment;
import cn.melvirio.juquanbao.ui.first.FirstFragment;
import cn.melvirio.juquanbao.ui.fourth.FourthFragment;
import cn.melvirio.juquanbao.ui.second.SecondFragment;
import cn.melvirio.juquanbao.ui.third.ThirdFragment;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import zm.bus.event.BusProvider;

/**
 * 主页：消息、朋友、附近、视频、我的五个标签。启动参数index（从1开始）选择标签，
 * 已在运行时由onNewIntent切换。每次定位成功都发到事件总线。
 */
public class MainActivity extends BMapLocationActivity {

    /**
     * 聊天界面的红包雨：每次运行只下一次，点开一个红包后置为false
     */
    public static boolean isRain = true;

    /**
     * 五个标签的Fragment
     */
    private static final String[] TAB_FRAGMENTS = {
            FirstFragment.class.getName(),
            SecondFragment.class.getName(),
            ThirdFragment.class.getName(),
            FourthFragment.class.getName(),
            FifthFragment.class.getName()};

    /**
     * Radio button ids in the same order as TAB_FRAGMENTS; position i belongs to tab i + 1.
     */
    private static final int[] TAB_IDS = {R.id.rb_main1, R.id.rb_main2, R.id.rb_main3, R.id.rb_main4, R.id.rb_main5};

    private RadioGroup rg_main;
    private TextView tv_unread;
    private int index;

    @Override
    public void initIntent(Intent intent) {
        // Without the extra the first tab opens.
        index = intent.getIntExtra("index", 1);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_main);
    }

    @Override
    public void initView() {
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        tv_unread = (TextView) findViewById(R.id.tv_unread);
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i + 1);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        setTabSelection(index);
        if (isLogin()) {
            startService(new Intent(mActivity, MyChatService.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An Intent without "index" keeps the tab currently shown.
        setTabSelection(intent.getIntExtra("index", index));
    }

    /**
     * 选中第index个标签（从1开始）
     */
    private void setTabSelection(int index) {
        // Out-of-range values, including 0, fall back to the first tab.
        if (index < 1 || index > TAB_IDS.length) {
            index = 1;
        }
        // check does nothing for a button that is already checked, so the fragment is shown
        // directly in that case.
        if (rg_main.getCheckedRadioButtonId() == TAB_IDS[index - 1]) {
            showTab(index);
        } else {
            rg_main.check(TAB_IDS[index - 1]);
        }
    }

    /**
     * 显示第index个标签的Fragment，第一次显示时创建
     */
    private void showTab(int index) {
        this.index = index;
        String name = TAB_FRAGMENTS[index - 1];
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Fragments are looked up by class name as tag, so only tabs already added get hidden.
        for (String tab : TAB_FRAGMENTS) {
            Fragment fragment = mFragmentManager.findFragmentByTag(tab);
            if (fragment != null && !TextUtils.equals(tab, name)) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            // The class name serves both to instantiate the fragment and as its tag, which later
            // lookups rely on.
            transaction.add(R.id.fl_main, Fragment.instantiate(mActivity, name), name);
        } else {
            transaction.show(fragment);
        }
        // RadioGroup.check通知两次，立即提交才不会添加两个
        transaction.commitNow();
    }

    /**
     * 消息标签上的未读数
     */
    public void setUnreadCount(long count) {
        API.setUnReadCount(count, tv_unread);
    }

    @Override
    protected void onReceivedMessage() {
        super.onReceivedMessage();
        // Only a first-tab fragment that has been created is refreshed; before that tab is shown
        // the lookup returns null.
        Fragment fragment = mFragmentManager.findFragmentByTag(TAB_FRAGMENTS[0]);
        if (fragment instanceof FirstFragment) {
            ((FirstFragment) fragment).notifyData();
        }
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        // 没有选择地区时显示定位到的地区
        if (TextUtils.isEmpty(MyApplication.local_city_name)) {
            MyApplication.local_province_name = location.getProvince();
            MyApplication.local_city_name = location.getCity();
            MyApplication.local_district_name = location.getDistrict();
        }
        BusProvider.getInstance().post(location);
    }
}
