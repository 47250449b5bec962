/*
 * Abstract LinearLayout base for title bars. It also declares the menu-click callback type that
 * concrete bars such as DefaultTitlebar call.
 */
package cn.melvirio.aframework.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标题栏基类，由AfActivity.initTitlebar()返回后放在内容上方
 */
public abstract class BaseTitlebar extends LinearLayout {

	public BaseTitlebar(Context context) {
		super(context);
	}

	/**
	 * 点击标题栏右侧菜单的回调
	 */
	public interface OnClickMenuListener {
		void onClickMenu(View v);
	}

}
