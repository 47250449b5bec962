/*
 * Builds each screen's layout in code: a vertical LinearLayout with an optional title bar above a
 * FrameLayout with id R.id.fl_fragment, which takes the rest of the height. onCreate registers the
 * screen with AtyManager and the event bus, then runs the subclass hooks in a fixed order: intent
 * data is read before the title bar is built, and views exist before the presenter is attached and
 * data is loaded. REQUEST_TAG ties network requests to this instance. onDestroy cancels those
 * requests, closes the shared loading dialog if this screen owns it, detaches the presenter and
 * unregisters the screen. Permission requests go through PermissionsManager, which
 * onRequestPermissionsResult must feed the results back to.
 */
package cn.melvirio.aframework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.dialog.DefaultLoadingDialog;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.view.IBaseView;
import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * Activity基类。页面由标题栏（initTitlebar，可为空）和内容区（id为fl_fragment）组成，
 * 创建时依次调用：initIntent → initTitlebar → initContent → initView → initPresenter → onAttachView → initData。
 * 页面销毁时按REQUEST_TAG取消网络请求、解绑Presenter、注销事件总线
 */
public abstract class AfActivity<P extends BasePresenter> extends FragmentActivity implements IBaseView {

	/**
	 * 本页面网络请求的标记
	 */
	protected final String REQUEST_TAG = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

	/**
	 * Set to this in onCreate, so anonymous callbacks in subclasses can reach the Activity without
	 * a qualified this.
	 */
	protected Activity mActivity;
	protected FragmentManager mFragmentManager;
	/**
	 * Stays null unless initPresenter returns one, so every use below checks for null first.
	 */
	protected P mPresenter;
	/**
	 * Holds what initTitlebar returned; null means the layout has no title bar row.
	 */
	protected BaseTitlebar titlebar;

	/**
	 * 内容区，setContent的布局放在这里；不调用setContent的页面可把Fragment放进R.id.fl_fragment
	 */
	private FrameLayout fl_fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mFragmentManager = getSupportFragmentManager();
		AtyManager.getInstance().addActivity(this);
		// Registration happens before any subclass hook runs, so events posted from initView or
		// initData can already reach this screen; onDestroy unregisters it.
		BusProvider.getInstance().register(this);

		// Runs before initTitlebar so the title bar can be built from intent extras.
		initIntent(getIntent());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titlebar = initTitlebar();
		if (titlebar != null) {
			root.addView(titlebar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		fl_fragment = new FrameLayout(this);
		// The fixed id R.id.fl_fragment lets subclasses put Fragments into this container through
		// mFragmentManager.
		fl_fragment.setId(R.id.fl_fragment);
		// A height of 0 with weight 1 makes the content area fill whatever height the title bar
		// leaves.
		root.addView(fl_fragment, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Runs after fl_fragment exists and setContentView is done, so setContent can fill it;
		// setContent called before this point would hit a null field.
		initContent(savedInstanceState);
		initView();
		// The presenter is created only after initView, so it can rely on the views being found
		// already.
		mPresenter = initPresenter();
		if (mPresenter != null) {
			onAttachView();
		}
		// Called last, after the presenter is attached, so data loading can go through mPresenter.
		initData();
	}

	/**
	 * 读取启动页面的Intent，在创建标题栏之前调用
	 */
	public void initIntent(Intent intent) {
	}

	/**
	 * 标题栏，返回null则没有标题栏
	 */
	public BaseTitlebar initTitlebar() {
		return null;
	}

	/**
	 * 设置内容，通常调用setContent
	 */
	public abstract void initContent(Bundle savedInstanceState);

	public abstract void initView();

	public abstract void initData();

	/**
	 * 创建Presenter，默认没有
	 */
	public P initPresenter() {
		return null;
	}

	/**
	 * 把页面绑定到Presenter
	 */
	public void onAttachView() {
		// The guard is needed because subclasses may call onAttachView themselves at any time.
		if (mPresenter != null) {
			mPresenter.onAttach(this);
		}
	}

	/**
	 * 把布局放入内容区
	 */
	public void setContent(int layoutRes) {
		// Clearing first makes each call replace the earlier content instead of stacking layouts.
		fl_fragment.removeAllViews();
		// attachToRoot true adds the inflated views straight into fl_fragment and gives them
		// FrameLayout params.
		LayoutInflater.from(this).inflate(layoutRes, fl_fragment, true);
	}

	/**
	 * 把代码创建的View放入内容区
	 */
	public void setContent(View view) {
		fl_fragment.removeAllViews();
		fl_fragment.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void showLoading(String msg) {
		// The dialog is shared by the whole app; passing this lets it be rebuilt when another
		// screen showed it last.
		DefaultLoadingDialog.getInstance().showLoading(this, msg);
	}

	@Override
	public void dismissLoading() {
		DefaultLoadingDialog.getInstance().dismissLoading();
	}

	@Override
	public String getRequestTag() {
		// Requests made under this tag are the ones ZmVolley.cancel drops in onDestroy.
		return REQUEST_TAG;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		View view = getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view's window token still identifies this window for
			// the input method.
			view = getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 申请权限，全部已授予时直接回调onGranted；action可为null
	 */
	public void requestPermissions(String[] permissions, PermissionsResultAction action) {
		// PermissionsManager asks only for permissions that are not yet granted; the result comes
		// back through onRequestPermissionsResult below.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
	}

	/**
	 * 申请清单中声明的、尚未授予的危险权限
	 */
	public void requestAllPermissions() {
		List<String> list = new ArrayList<>();
		try {
			PackageManager pm = getPackageManager();
			// GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission
			// entries; the array is null when none are declared.
			PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					// Only dangerous permissions that are not granted are collected, because
					// normal ones are granted at install.
					if (isDangerous(pm, permission) && ContextCompat.checkSelfPermission(this,
							permission) != PackageManager.PERMISSION_GRANTED) {
						list.add(permission);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// When nothing is missing, no request and no system dialog happen.
		if (!list.isEmpty()) {
			requestPermissions(list.toArray(new String[list.size()]), null);
		}
	}

	private static boolean isDangerous(PackageManager pm, String permission) {
		try {
			PermissionInfo info = pm.getPermissionInfo(permission, 0);
			// PROTECTION_MASK_BASE strips the flag bits from protectionLevel, so a level of
			// dangerous plus any flag still counts as dangerous.
			return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
		} catch (PackageManager.NameNotFoundException e) {
			// Permissions the system does not know are treated as not dangerous and left out.
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the results lets PermissionsManager run onGranted or onDenied on pending
		// actions; without it those callbacks would never fire.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZmVolley.cancel(REQUEST_TAG);
		// Closes the shared loading dialog only if this screen created it, so another screen's
		// dialog is left alone.
		DefaultLoadingDialog.getInstance().dismissLoading(this);
		if (mPresenter != null) {
			mPresenter.onDetach();
		}
		BusProvider.getInstance().unregister(this);
		AtyManager.getInstance().removeActivity(this);
	}

}
