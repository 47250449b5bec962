/*
 * Verification-code screen that is told when registration or password recovery succeeds.
 */
package cn.melvirio.juquanbao.view;

public interface RegisterView extends VerifyCodeView {

	void registerSuccess(String phone, String pwd);

	void findPwdSuccess(String phone, String pwd);

}
