/*
 * Settings screen offering links to user info, account security and about pages, a cache-size
 * display with clearing, a new-message alert toggle, logout, and an update check. initData shows
 * the cache size, restores the toggle from the stored "user_alert_state" value, attaches the
 * toggle listener, and then asks VersionPresenter for the server version. The presenter answers
 * through setVersion, which offers a download when the server's version code is higher than the
 * installed one. Toggling sends the new state to the server and saves it locally only after a
 * success response.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.Appversion;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.VersionPresenter;
import cn.melvirio.juquanbao.view.VersionView;

import com.android.volley.VolleyError;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 设置
public class SettingActivity extends BaseActivity<VersionPresenter> implements VersionView, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView tv_user_info;
	private TextView tv_account_safe;
	private TextView tv_safe_level;
	private CheckBox cb_receive_msg;
	private TextView tv_clear_cache;
	private TextView tv_about_us;
	private TextView tv_logout;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("设置").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_setting);
	}

	@Override
	public void initView() {
		tv_user_info = (TextView) findViewById(R.id.tv_user_info);
		tv_safe_level = (TextView) findViewById(R.id.tv_safe_level);
		tv_account_safe = (TextView) findViewById(R.id.tv_account_safe);
		cb_receive_msg = (CheckBox) findViewById(R.id.cb_receive_msg);
		tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);

		tv_about_us = (TextView) findViewById(R.id.tv_about_us);
		tv_logout = (TextView) findViewById(R.id.tv_logout);

		tv_user_info.setOnClickListener(this);
		tv_account_safe.setOnClickListener(this);
		tv_clear_cache.setOnClickListener(this);
		tv_about_us.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
	}

	@Override
	public VersionPresenter initPresenter() {
		return new VersionPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		try {
			// If computing the size throws, the exception is printed and the label keeps its
			// layout text.
			tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String alertstate = (String) SpUtils.getData(mActivity, "user_alert_state", "");
		// Only "1" counts as enabled; the empty default and "2" both leave the box unchecked.
		boolean isReceive = TextUtils.equals(alertstate, "1");
		cb_receive_msg.setChecked(isReceive);
		// The listener is attached after setChecked so restoring the stored state does not fire
		// onCheckedChanged and send an update request.
		cb_receive_msg.setOnCheckedChangeListener(this);
		mPresenter.getVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_info:// 个人信息
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.tv_account_safe:// 账号安全
			startActivity(new Intent(this, AccountSafeActivity.class));
			break;
		case R.id.tv_clear_cache:// 清除缓存
			new DefaultHintDialog(mActivity).showHintDialog2("取消", "清理", "清除缓存",
					"根据缓存文件的大小，清理时间从几\n秒到几分钟不等，请耐心等待。",
					new ConfirmHintDialogListener() {

						@Override
						public void clickConfirmButton() {
							try {
								String cache = AtyUtils.getTotalCacheSize(mActivity);
								// The size text "0.0Byte" is taken to mean nothing is cached, so
								// only a message is shown and no clearing runs.
								if (TextUtils.equals(cache, "0.0Byte")) {
									AtyUtils.showShort(mActivity, "已清除全部缓存!", true);
								} else {
									AtyUtils.clearAllCache(mActivity);
									// The label and toast are updated only when the size reads
									// "0.0Byte" after clearing; otherwise nothing is shown.
									if (TextUtils.equals(AtyUtils.getTotalCacheSize(mActivity), "0.0Byte")) {
										tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
										Toast toast = Toast.makeText(mActivity, "清除成功啦！",
												Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										ImageView toastIcon = new ImageView(mActivity);
										toastIcon.setImageResource(R.drawable.delete_cache);
										// setView replaces the toast's standard layout with the
										// icon image, so the icon is what appears on screen.
										toast.setView(toastIcon);
										toast.show();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			break;
		case R.id.tv_about_us:// 关于我们
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.tv_logout:// 退出登录
			new DefaultHintDialog(mActivity).showHintDialog2("退出登录", "确定退出登录么？", new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					// Local user data is cleared before logoutChat runs.
					clearUserData();
					logoutChat(false);
				}
			});
			break;
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// The box stays disabled until the request returns; onResponse and onErrorResponse both
		// re-enable it, so only one update is in flight at a time.
		buttonView.setEnabled(false);
		Map<String, String> map = API.getTokenMap(API.getUserId());
		map.put("userid", API.getUserId());
		// Checked is sent as "1" and unchecked as "2", the same encoding initData reads back from
		// storage.
		map.put("alertstate", isChecked ? "1" : "2");// 新消息提醒状态
		ZmVolley.request(new ZmStringRequest(API.user_updatealertstate, map,
				new VolleySuccessListener(this, "修改新消息提醒") {

			@Override
			public void onSuccessResponse(String result) {
				// The stored value changes only on a success response, so after a failure the box
				// shows the new state while storage keeps the old one.
				SpUtils.putData(mActivity, "user_alert_state", isChecked ? "1" : "2");
			}

			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				// This runs after the parent handling for every response, successful or not.
				buttonView.setEnabled(true);
			}
		}, new VolleyErrorListener(this, "修改新消息提醒") {

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				buttonView.setEnabled(true);
			}
		}), REQUEST_TAG);
	}

	/**
	 * Kept as a field so the confirm callback can still read the download url after setVersion
	 * returns.
	 */
	private Appversion appversion;

	@Override
	public void setVersion(Appversion data) {
		appversion = data;
		if (appversion != null) {
			int serNum = 0;
			if (!TextUtils.isEmpty(appversion.ver)) {
				// The server version is read as an integer code; an empty ver leaves serNum at 0,
				// so no dialog appears when the local code is positive.
				serNum = Integer.parseInt(appversion.ver);
			}
			int locNum = AtyUtils.getVersionCode(mActivity);
			// For example, server "12" against a local code of 10 shows the dialog with the
			// server's description; equal codes show nothing.
			if (serNum > locNum) {// 有新版本
				new DefaultHintDialog(mActivity).showHintDialog2(appversion.desc, new ConfirmHintDialogListener() {

					@Override
					public void clickConfirmButton() {
						// Confirming opens the server-supplied url with an ACTION_VIEW intent.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appversion.url)));
					}
				});
			}
		}
	}

}
