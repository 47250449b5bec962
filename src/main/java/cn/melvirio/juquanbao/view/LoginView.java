/*
 * Login result callbacks; the third-party path also passes the login type and open ID.
 */
package cn.melvirio.juquanbao.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.bean.UserInfo;

public interface LoginView extends IBaseView {

	void loginSuccess(UserInfo user);

	void thirdLoginSuccess(int loginType, String openId, UserInfo user);

}
