/*
 * Contract for screens that check login, send the user to a login screen and receive its result
 * Intent.
 */
package cn.melvirio.aframework.view;

import android.content.Intent;

/**
 * 需要登录状态的界面
 */
public interface ILoginView {

	boolean isLogin();

	/**
	 * 跳转到登录界面
	 */
	void toLoginActivity();

	/**
	 * 登录成功后返回
	 */
	void toLoginSuccess(Intent data);

}
