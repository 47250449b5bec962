/*
 * A small text badge that shows a user's age, styled by sex: setUserSexAge sets the text and picks
 * the icon and background from the sex string.
 */
package cn.melvirio.juquanbao.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;

public class UserSexAgeView extends TextView {

	public UserSexAgeView(Context context) {
		super(context);
	}

	public UserSexAgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserSexAgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * sex:性别，传中文字符串"男"或者"女"
	 * 
	 * age:年龄，传整型数字，但转为字符串型
	 * */
	public void setUserSexAge(String sex, String age) {
		// Converts 2dp to pixels so the gap between icon and text scales with screen density.
		int dp2 = AtyUtils.dip2px(getContext(), 2);
		setCompoundDrawablePadding(dp2);
		setTextSize(8);
		setTextColor(0xffffffff);
		setText(age);
		if (TextUtils.equals(sex, "男")) {
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_man, 0, 0, 0);
			setBackgroundResource(R.drawable.sex_man_bg);
		} else if (TextUtils.equals(sex, "女")) {
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_woman, 0, 0, 0);
			setBackgroundResource(R.drawable.sex_woman_bg);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			setBackgroundColor(0x00000000);
		}
	}

}
