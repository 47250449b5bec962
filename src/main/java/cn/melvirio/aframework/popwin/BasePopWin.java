/*
 * Base class for popup windows. The constructor stores the Context and the optional callback, then
 * calls the subclass's initPop. Its result, pop, backs the show, dismiss and dismiss-listener
 * helpers. Subclasses can build their view and pass it to initWrapPop for a wrap-content,
 * outside-dismiss popup. setBackAlpha dims the host Activity's window, and callers restore alpha 1
 * themselves, for example from the listener given to setOnDismissListener.
 */
package cn.melvirio.aframework.popwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.OnCallbackListener;

/**
 * 弹出窗口基类：构造时调用initPop创建PopupWindow
 */
public abstract class BasePopWin implements View.OnClickListener {

	protected Context context;
	protected OnCallbackListener onCallbackListener;
	protected PopupWindow pop;

	public BasePopWin(Context context) {
		this(context, null);
	}

	public BasePopWin(Context context, OnCallbackListener onCallbackListener) {
		this.context = context;
		this.onCallbackListener = onCallbackListener;
		// initPop runs inside this constructor, before any subclass field initializers. It must
		// rely only on its argument and the two fields set above.
		this.pop = initPop(context);
	}

	public abstract PopupWindow initPop(Context context);

	/**
	 * 宽高包裹内容，点击外部关闭，从上方滑入
	 */
	public PopupWindow initWrapPop(View view) {
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets outside touches reach the popup so it dismisses itself.
		// Colour 0 keeps that background fully transparent.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.PopAnimTopIn);
		return pop;
	}

	/**
	 * 显示在anchor下方
	 */
	public void showAsDown(View anchor) {
		// Skips when already showing, so repeated taps do not show it twice. If initPop returned
		// null, every helper here does nothing.
		if (pop != null && !pop.isShowing()) {
			pop.showAsDropDown(anchor);
		}
	}

	public void dismissPop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		if (pop != null) {
			pop.setOnDismissListener(listener);
		}
	}

	/**
	 * 设置页面背景透明度，显示时变暗（如0.6），关闭后恢复1
	 */
	public void setBackAlpha(Context context, float alpha) {
		// Non-Activity contexts are ignored, because only an Activity has a window whose alpha can
		// be changed.
		if (context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = alpha;
			window.setAttributes(lp);
		}
	}

}
