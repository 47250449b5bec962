/*
 * Screen callbacks that receive a user's profile and, separately, the user's count figures.
 */
package cn.melvirio.juquanbao.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.bean.UserInfoCount;

public interface UserInfoView extends IBaseView {

	void setUserInfo(UserInfo user);

	void setUserInfoCount(UserInfoCount count);

}
