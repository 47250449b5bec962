/*
 * Base fragment that builds its view through a fixed chain of subclass hooks, ties an optional
 * presenter to itself, and answers the view and login callbacks that presenters use. State set up
 * in onCreate (host activity, child fragment manager, bus registration) is undone in onDestroy,
 * together with the presenter and every network request sent under this instance's tag. Login is
 * started for result with request code 998, and only a successful result that carries data reaches
 * toLoginSuccess.
 */
package cn.melvirio.juquanbao.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.LoginActivity;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * Fragment基类：依次调用initFragment、initView、initPresenter、onAttachView、initData；
 * 注册到事件总线，登录请求码998，销毁时取消本页的网络请求
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView, ILoginView {

    protected Activity mActivity;
    protected Context mContext;
    /** 子Fragment的管理器（本页布局中的容器） */
    protected FragmentManager mFragmentManager;
    protected P mPresenter;
    /** 网络请求标记，销毁时按此取消 */
    protected final String REQUEST_TAG = getClass().getName() + "@" + hashCode();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields hold the same host activity. They are taken in onCreate, so the hooks run
        // from onCreateView can already use them.
        mActivity = getActivity();
        mContext = mActivity;
        mFragmentManager = getChildFragmentManager();
        // Registration here is paired with the unregister in onDestroy, so bus events reach the
        // fragment from creation until destruction.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initFragment(inflater, container, savedInstanceState);
        initView(view);
        // The presenter is created after initView, so the views exist. initData runs last, after
        // onAttachView, so a presenter used in initData is already attached. With the default null
        // presenter, the null check in onDestroy skips onDetach.
        mPresenter = initPresenter();
        onAttachView();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        // Cancels the requests tagged with this instance's REQUEST_TAG. The tag joins the class
        // name and the hash code, so two fragments of the same class do not cancel each other's
        // calls.
        ZmVolley.cancel(REQUEST_TAG);
        super.onDestroy();
    }

    /**
     * 创建界面
     */
    public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View view);

    public P initPresenter() {
        return null;
    }

    /**
     * Presenter绑定界面，需要时在此调用mPresenter.onAttach(this)
     */
    public void onAttachView() {
    }

    public abstract void initData();

    /**
     * 重新加载数据
     */
    public void notifyData() {
        initData();
    }

    @Override
    public void showLoading(String msg) {
        // The host activity shows the loading only when it implements IBaseView; otherwise the
        // call does nothing.
        if (mActivity instanceof IBaseView) {
            ((IBaseView) mActivity).showLoading(msg);
        }
    }

    @Override
    public void dismissLoading() {
        if (mActivity instanceof IBaseView) {
            ((IBaseView) mActivity).dismissLoading();
        }
    }

    @Override
    public String getRequestTag() {
        return REQUEST_TAG;
    }

    @Override
    public boolean isLogin() {
        return API.isLogin();
    }

    @Override
    public void toLoginActivity() {
        startActivityForResult(new Intent(mActivity, LoginActivity.class), 998);
    }

    @Override
    public void toLoginSuccess(Intent data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login that returns RESULT_OK without an Intent does not call toLoginSuccess.
        if (requestCode == 998 && resultCode == Activity.RESULT_OK && data != null) {
            toLoginSuccess(data);
        }
    }

    /**
     * 申请权限，已有权限时直接回调onGranted
     */
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        // Overloads Fragment's own requestPermissions with a different parameter list; the grant
        // library resolves the request against the host activity.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, permissions, action);
    }
}
