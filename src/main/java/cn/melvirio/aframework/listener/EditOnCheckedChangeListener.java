/*
 * Switches an EditText between plain and masked text whenever a CompoundButton changes its checked
 * state, by swapping transformation methods. A null EditText makes it do nothing.
 */
package cn.melvirio.aframework.listener;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 密码显示/隐藏：选中时明文显示输入框中的密码，未选中时隐藏
 */
public class EditOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private EditText editText;

	public EditOnCheckedChangeListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (editText == null) {
			return;
		}
		// Checked shows plain text; unchecked masks each character as a password.
		editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// 切换后光标移到末尾
		editText.setSelection(editText.getText().length());
	}

}
