/*
 * Hosts a JuQuanCoinFragment in fl_fragment and shows the user's current coin count in it.
 * UserInfoPresenter is attached to this view and asked for user info on every resume. It reports
 * back through setUserInfo, which passes user.Coin to the fragment.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.bean.UserInfoCount;
import cn.melvirio.juquanbao.presenter.UserInfoPresenter;
import cn.melvirio.juquanbao.ui.WebViewActivity;
import cn.melvirio.juquanbao.ui.fifth.fragment.JuQuanCoinFragment;
import cn.melvirio.juquanbao.view.UserInfoView;

public class JuQuanCoinActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView {

    private JuQuanCoinFragment fragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("我的巨全币").setTitleBold().setBackImage(R.drawable.back_black)
                .setMenuText("使用规则").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View view) {
                        startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 2));
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        fragment = new JuQuanCoinFragment();
        // replace rather than add puts a single fragment into fl_fragment.
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * The count is fetched on every resume, not just once, so the value shown is updated each time
     * the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo user) {
        // A null user is ignored, and so is a reply that arrives before the fragment exists.
        if (user != null) {
            if (fragment != null) {
                fragment.setCoinCount(user.Coin);
            }
        }
    }

    @Override
    public void setUserInfoCount(UserInfoCount count) {

    }
}
