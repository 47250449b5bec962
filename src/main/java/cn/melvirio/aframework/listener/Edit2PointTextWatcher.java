/*
 * Cleans an amount input after every edit: format rebuilds the text, keeping digits and only the
 * first decimal point, allowing at most two decimals, adding 0 before a leading point and
 * stripping extra leading zeros. afterTextChanged writes the result back only when it differs from
 * the current text.
 */
package cn.melvirio.aframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入框：只保留数字和一个小数点，小数点后最多两位；
 * 以小数点开头时补0，去掉多余的前导0。处理后文本为空或能被Double.parseDouble解析
 */
public class Edit2PointTextWatcher implements TextWatcher {

	protected EditText editText;

	public Edit2PointTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String result = format(text);
		if (!result.equals(text)) {
			// 修改会再次触发本回调，此时文本已合法，不再修改
			s.replace(0, s.length(), result);
		}
	}

	private static String format(String text) {
		StringBuilder sb = new StringBuilder();
		// Index of the point within sb, or -1 while no point has been kept.
		int point = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				// 小数点后最多两位
				if (point < 0 || sb.length() - point <= 2) {
					// e.g. for "1.2", length 3 minus point 1 is 2, so '3' is kept; for "1.23", 4
					// minus 1 is 3, so a further digit is dropped.
					sb.append(c);
				}
			} else if (c == '.' && point < 0) {
				if (sb.length() == 0) {
					// e.g. ".5" becomes "0.5".
					sb.append('0');
				}
				// Once set, later points fail the point < 0 test and are dropped, like any other
				// non-digit.
				point = sb.length();
				sb.append(c);
			}
		}
		// 去掉多余的前导0："05" -> "5"，"00" -> "0"
		while (sb.length() > 1 && sb.charAt(0) == '0' && sb.charAt(1) != '.') {
			// e.g. "00.5" loses one zero and stops at "0.5", because the second character is then
			// the point.
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}

}
