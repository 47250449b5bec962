/*
 * Collects a login password for the phone and open_id that RegisterActivity1 passes in. The
 * confirm button runs setLoginPwd, which hands type, open_id, phone and both password fields to
 * BindPwdPresenter. When bindPwdSuccess fires, the phone and password go back as an OK result, and
 * RegisterActivity1 forwards that result to its own caller.
 */
package cn.melvirio.juquanbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditOnCheckedChangeListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.presenter.BindPwdPresenter;
import cn.melvirio.juquanbao.view.BindPwdView;

public class RegisterActivity2 extends BaseActivity<BindPwdPresenter> implements BindPwdView {

	private EditText et_register_pwd1, et_register_pwd2;
	private TextView tv_register_ok;
	private CheckBox cb_register_pwd1, cb_register_pwd2;

	private int type;
	private String pwd, phone, open_id;

	@Override
	public void initIntent(Intent intent) {
		// Zero means the type extra is missing, so the screen closes.
		type = intent.getIntExtra("type", 0);
		if (type == 0) {
			finish();
		}
		open_id = intent.getStringExtra("open_id");
		phone = intent.getStringExtra("phone");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("设置密码").setLineHeight(0).setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_register2);
	}

	@Override
	public void initView() {
		et_register_pwd1 = (EditText) findViewById(R.id.et_register_pwd1);
		cb_register_pwd1 = (CheckBox) findViewById(R.id.cb_register_pwd1);
		et_register_pwd2 = (EditText) findViewById(R.id.et_register_pwd2);
		cb_register_pwd2 = (CheckBox) findViewById(R.id.cb_register_pwd2);
		tv_register_ok = (TextView) findViewById(R.id.tv_register_ok);
	}

	@Override
	public void initData() {
		// Only the first password field is given a show/hide toggle.
		cb_register_pwd1.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_register_pwd1));

		tv_register_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setLoginPwd();
			}
		});
	}

	@Override
	public BindPwdPresenter initPresenter() {
		return new BindPwdPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	private void setLoginPwd() {
		// Only the first field is checked for emptiness; the second field's text is passed on as
		// entered.
		if (AtyUtils.isTextEmpty(et_register_pwd1)) {
			AtyUtils.showShort(mActivity, "请设置密码", false);
		} else {
			pwd = AtyUtils.getText(et_register_pwd1);
			mPresenter.bindPwd(type, open_id, phone, pwd, AtyUtils.getText(et_register_pwd2));
		}
	}

	@Override
	public void bindPwdSuccess(String phone, String pwd) {
		Intent mIntent = new Intent();
		mIntent.putExtra("phone", phone);
		mIntent.putExtra("pwd", pwd);
		// This intent carries phone and pwd extras but no "login" extra. Because data is non-null,
		// RegisterActivity1 passes it upward as it is.
		setResult(RESULT_OK, mIntent);
		finish();
	}
}
