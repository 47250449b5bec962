/*
 * Receives a verification code; extended by the register and bind-phone views.
 */
package cn.melvirio.juquanbao.view;

import cn.melvirio.aframework.view.IBaseView;

public interface VerifyCodeView extends IBaseView {

	void setVerifyCode(String verifyCode);

}
