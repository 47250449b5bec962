/*
 * Login screen that signs the user in either with phone and password through LoginPresenter, or
 * through QQ or WeChat authorization started by ShareSdkUtils.thirdLogin, with this activity as
 * the PlatformActionListener. Both paths end in loginSuccess, which stores user identifiers with
 * SpUtils and then logs into the chat service through EaseChatUtils. Only a successful chat login
 * marks the app logged in, posts a UserState event, returns the user to the caller and finishes. A
 * third-party account without a phone number goes to RegisterActivity1 (request 999) to bind one.
 * RegisterActivity (request 1) returns a phone and password that are filled in and submitted
 * automatically.
 */
package cn.melvirio.juquanbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditOnCheckedChangeListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.chat.MyChatService;
import cn.melvirio.juquanbao.model.UserState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.LoginPresenter;
import cn.melvirio.juquanbao.share.ShareSdkUtils;
import cn.melvirio.juquanbao.view.LoginView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.hyphenate.easeui.EaseChatUtils;
import com.hyphenate.easeui.listener.chat.ChatLoginListener;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.easeui.listener.chat.ChatRegisterListener;

import java.util.HashMap;

import zm.bus.event.BusProvider;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements
		View.OnClickListener, PlatformActionListener, LoginView {

	private EditText et_login_phone;
	private EditText et_login_pwd;
	private CheckBox cb_login_pwd;
	private TextView tv_login_register;
	private TextView tv_login_find_pwd;
	private TextView tv_login_ok;

	private ImageView iv_login_wx;
	private ImageView iv_login_qq;
	/**
	 * These hold the values last read from the fields or returned by RegisterActivity; login()
	 * validates the fields but submits these copies.
	 */
	private String phone;
	private String pwd;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("登录")
                .setTitleBold().setBackImage(R.drawable.back_close)
                .setLineHeight(0).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_login);
    }

    @Override
    public void initView() {
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		cb_login_pwd = (CheckBox) findViewById(R.id.cb_login_pwd);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_find_pwd = (TextView) findViewById(R.id.tv_login_find_pwd);
		tv_login_ok = (TextView) findViewById(R.id.tv_login_ok);

		iv_login_wx = (ImageView) findViewById(R.id.iv_login_wx);
		iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);

		cb_login_pwd
				.setOnCheckedChangeListener(new EditOnCheckedChangeListener(
						et_login_pwd));
		tv_login_ok.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		tv_login_find_pwd.setOnClickListener(this);
		iv_login_qq.setOnClickListener(this);
		iv_login_wx.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Registration (type 1) and password recovery (type 2) open the same screen with request
		// code 1, so onActivityResult handles their returned credentials the same way.
		case R.id.tv_login_register:
			startActivityForResult(new Intent(mActivity, RegisterActivity.class)
					.putExtra("type", 1), 1);
			break;
		case R.id.tv_login_find_pwd:
			startActivityForResult(new Intent(mActivity, RegisterActivity.class)
					.putExtra("type", 2), 1);
			break;
		case R.id.tv_login_ok:
			// Copied before login() because login submits phone and pwd, not the fields' current
			// text.
			phone = AtyUtils.getText(et_login_phone);
			pwd = AtyUtils.getText(et_login_pwd);
			login();
			break;
		case R.id.iv_login_wx:
			// Results for both third-party buttons come back to this activity's onComplete,
			// onError and onCancel.
			ShareSdkUtils.thirdLogin(Wechat.NAME, this);
			break;
		case R.id.iv_login_qq:
			ShareSdkUtils.thirdLogin(QQ.NAME, this);
			break;
		default:
			break;
		}
	}

	/**
	 * The checks stop at the first failure, so only one toast shows, in this order: empty phone,
	 * phone rejected by AtyUtils.isMobile, then empty password.
	 */
	private void login() {
        if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (AtyUtils.isTextEmpty(et_login_pwd)) {
            AtyUtils.showShort(mActivity, "请输入密码", false);
        } else {
            mPresenter.login(phone, pwd);
        }
	}

    @Override
    public void loginSuccess(UserInfo user) {
        // A null user does nothing, leaving the screen open with no message.
        if (user != null) {
            SpUtils.putData(mActivity, "user_id", user.ID);
            // The chat name is the server ID prefixed with jqb, so ID 42 gives jqb42; it is saved
            // before loginChat runs.
            SpUtils.putData(mActivity, "user_chat_name", "jqb" + user.ID);
            SpUtils.putData(mActivity, "user_chat_pwd", "123456");
            loginChat(user);
        }
    }

	private void loginChat(final UserInfo user) {
		// Every result path begins with dismissLoading, and each retry through logout or
		// registration calls loginChat again, which shows the loader again.
		showLoading("正在登录...");
		EaseChatUtils.getInstance(this).loginChat(API.getUserChatId(),
				API.getUserChatPwd(), new ChatLoginListener() {

					@Override
					public void loginResult(int status, String result) {
						dismissLoading();
						// The code treats status -1 as success: it starts the chat service, sets
						// is_login and posts UserState(1), then saves the user and returns it with
						// RESULT_OK.
						if (status == -1) {
							startService(new Intent(mActivity,
									MyChatService.class));
							AtyUtils.showShort(mActivity, "登录成功", false);
							SpUtils.putData(mActivity, "is_login", true);
							// 1、用户状态发生改变
							BusProvider.getInstance().post(new UserState(1));
							user.saveUserInfo(mActivity);
                            setResult(RESULT_OK, new Intent().putExtra("user", user));
							// A positive MyApplication.registerType also opens
							// RegisterSuccessActivity before this screen finishes.
							if (MyApplication.registerType > 0) {
								startActivity(new Intent(mActivity,
										RegisterSuccessActivity.class).putExtra("registerType", MyApplication.registerType));
							}
							finish();
						} else if (status == 200) {// 用户已经在其它设备登录，请重新发送登录请求
							EaseChatUtils.getInstance(mActivity).logoutChat(
									true, new ChatLogoutListener() {

										@Override
										public void logoutResult(int status,
												String result) {
											// Login is retried whatever status the logout reports.
											loginChat(user);
										}
									});
						} else if (status == 204) {// 用户账号不存在，请先注册再登录
							EaseChatUtils.getInstance(mActivity)
									.registerChat(API.getUserChatId(),
                                            API.getUserChatPwd(), new ChatRegisterListener() {

												@Override
												public void registerResult(
														int status, String result) {
													// A successful chat registration (-1) retries the
													// login with the same user; any other status shows
													// the message returned.
													if (status == -1) {
														loginChat(user);
													} else {
														AtyUtils.showShort(
																mActivity,
																result, false);
													}
												}
											});
						} else {
							// Any other status shows the chat service's result text and leaves the
							// screen open.
							AtyUtils.showShort(mActivity, result, false);
						}
					}

				});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only user-info actions, which thirdLogin triggers, are handled; other action codes are
		// ignored.
		if (action == Platform.ACTION_USER_INFOR) {// 获取用户信息
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, "取消授权", false);
				}
			});
		}
	}

	@Override
	public void onError(final Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {// 获取用户信息
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					if (platform != null && platform.getDb() != null
							&& !TextUtils.isEmpty(platform.getDb().getUserId())) {// 回调报错，但已拿到用户标识
						toThirdLogin(platform);
					} else {
						AtyUtils.showShort(mActivity, "授权失败", false);
					}
				}
			});
		}
	}

	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		// The toast is shown before toThirdLogin hands the platform's account data to the
		// presenter.
		if (action == Platform.ACTION_USER_INFOR) {// 获取用户信息
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
                    toThirdLogin(platform);
				}
			});
		}
	}

	/**
	 * 第三方登录，判断是否需要绑定手机号，然后执行第三方登录
	 */
	private void toThirdLogin(Platform platform) {
		// A null platform does nothing. The platform name selects the presenter's type code, 1 for
		// QQ and 2 for WeChat, and any other platform is ignored; thirdLoginSuccess receives the
		// same codes.
		if (platform != null) {
			PlatformDb platDB = platform.getDb();
			String userId = platDB.getUserId();// 用户唯一标识
			String nickName = platDB.getUserName();// 用户昵称
			String userPic = platDB.getUserIcon();// 用户头像
			String userGender = platDB.getUserGender();// 用户性别，男：m，女：f
			AtyUtils.i("第三方登录", userId);
			if (TextUtils.equals(QQ.NAME, platform.getName())) {
				mPresenter.thirdLogin(1, userId, nickName, userPic, userGender);
			} else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
				mPresenter.thirdLogin(2, userId, nickName, userPic, userGender);
			}
		}
	}

	@Override
	public void thirdLoginSuccess(int type, String open_id, UserInfo user) {
		// Type 1 records a QQ login and type 2 a WeChat login; other types set no flag.
		switch (type) {
		case 1:
			SpUtils.putData(mActivity, "is_login_qq", true);
			break;
		case 2:
			SpUtils.putData(mActivity, "is_login_wx", true);
			break;
		}
		// Only a user with a phone number goes on to loginSuccess; otherwise RegisterActivity1
		// gets the user, open_id and type under request code 999.
		if (user != null && !TextUtils.isEmpty(user.Phone)) {
			loginSuccess(user);
		} else {
			AtyUtils.showShort(mActivity, "请先绑定手机号", false);
			startActivityForResult(
					new Intent(mActivity, RegisterActivity1.class)
							.putExtra("user", user).putExtra("open_id", open_id)
							.putExtra("type", type), 999);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned values go into the fields so that login()'s field checks see the same phone
		// and password it then submits.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			phone = data.getStringExtra("phone");
			pwd = data.getStringExtra("pwd");
			et_login_phone.setText(phone);
			et_login_pwd.setText(pwd);
			// 将光标位置设为文字结尾
			et_login_phone.setSelection(et_login_phone.getText().length());
			login();
		}
		if (requestCode == 999 && resultCode == RESULT_OK && data != null) {
			UserInfo user = (UserInfo) data.getSerializableExtra("login");
			// With no login extra, the result is handled like request code 1, so its phone and pwd
			// extras are read and submitted; with one, the user goes straight to loginSuccess.
			if (user == null) {
				onActivityResult(1, resultCode, data);
			} else {
				loginSuccess(user);
			}
		}
	}
}
