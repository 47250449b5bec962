/*
 * Screen callback for a successful password binding, receiving the phone and password.
 */
package cn.melvirio.juquanbao.view;

import cn.melvirio.aframework.view.IBaseView;

public interface BindPwdView extends IBaseView {

	void bindPwdSuccess(String phone, String pwd);

}
