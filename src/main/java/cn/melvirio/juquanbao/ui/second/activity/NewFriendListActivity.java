/*
 * Hosts a `NewFriendListFragment` in the `rl_fragment` container of its own layout. The title bar
 * menu "添加朋友" opens `AddFriendListActivity`; the activity itself is the menu listener.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.second.fragment.NewFriendListFragment;

/**
 * 新朋友
 */
public class NewFriendListActivity extends BaseActivity implements BaseTitlebar.OnClickMenuListener {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("新朋友")
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .setMenuText("添加朋友")
                .setMenuListener(this)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // This layout provides `rl_fragment`, the container id used in `initData`.
        setContent(R.layout.activity_new_friend_list);
    }

    @Override
    public void initView() {

    }

    private NewFriendListFragment fragment;

    @Override
    public void initData() {
        fragment = new NewFriendListFragment();
        // `replace` swaps out any fragment already in `rl_fragment`.
        mFragmentManager.beginTransaction()
                .replace(R.id.rl_fragment, fragment)
                .commit();
    }

    @Override
    public void onClickMenu(View v) {
        // Started without a request code, so nothing here refreshes the list on return.
        startActivity(new Intent(mActivity, AddFriendListActivity.class));
    }
}
