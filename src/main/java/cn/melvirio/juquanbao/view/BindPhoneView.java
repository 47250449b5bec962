/*
 * Callbacks a screen implements for phone binding, inheriting the verification-code callback.
 */
package cn.melvirio.juquanbao.view;

import cn.melvirio.juquanbao.bean.UserInfo;

public interface BindPhoneView extends VerifyCodeView {

	void bindPhoneSuccess(UserInfo user);

}
