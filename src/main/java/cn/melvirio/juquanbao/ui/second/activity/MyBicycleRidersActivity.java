/*
 * Lists the current user's own posts and lets the user add one from the title bar menu. `initData`
 * places a `FriendDynamicListFragment`, built with `API.getUserId()` and 4, into `fl_fragment`.
 * The "发布" menu opens `AddDynamicPicActivity` with `isBicycle` set to true, or the login screen if
 * the user is not signed in. When that screen returns OK with data, the same fragment instance is
 * refreshed.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.fragment.FriendDynamicListFragment;

/**
 * 我的单车骑士
 */
public class MyBicycleRidersActivity extends BaseActivity {

    /**
     * Tells `onActivityResult` that a result came back from the add screen.
     */
    private static final int REQUEST_ADD = 100;

    /**
     * Kept so that `onActivityResult` can refresh the instance placed in the container.
     */
    private FriendDynamicListFragment fragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("我的发布")
                .setBackImage(R.drawable.back_black)
                .setMenuText("发布")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        if (isLogin()) {
                            // The screen is started for a result so that a successful post can
                            // trigger a list refresh.
                            startActivityForResult(new Intent(mActivity, AddDynamicPicActivity.class)
                                    .putExtra("isBicycle", true), REQUEST_ADD);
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

    }

    @Override
    public void initData() {
        fragment = new FriendDynamicListFragment(API.getUserId(), 4);
        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment, fragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both an OK code and a non-null Intent are needed; an OK result with no Intent does not
        // refresh the list.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_ADD) {
                // Guards against a result arriving while `fragment` has not been assigned.
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }
    }
}
