/*
 * Serves as a base for dialogs that are built once, inside the constructor, by the subclass's
 * initDialog(Context); the result is kept in the public dialog field. The initDialog overload that
 * takes a view creates a Dialog with the SimpleDialog style and sets its gravity, animation, size
 * and dim. initCenterToastDialog, initBottomInputMethodDialog and initWrapDialog are presets over
 * it. showDialog and dismissDialog check the current state, so repeated calls do nothing.
 */
package cn.melvirio.aframework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.OnCallbackListener;

/**
 * 对话框基类：构造时立即调用initDialog创建对话框，子类可在显示前操作其中的控件
 */
public abstract class BaseDialog implements View.OnClickListener {

	protected Context context;
	protected OnCallbackListener onCallbackListener;
	public Dialog dialog;

	public BaseDialog(Context context) {
		this(context, null);
	}

	public BaseDialog(Context context, OnCallbackListener onCallbackListener) {
		this.context = context;
		this.onCallbackListener = onCallbackListener;
		// initDialog runs inside this constructor, before subclass field initializers; fields set
		// in it must not have initializers, or those would overwrite them afterward.
		this.dialog = initDialog(context);
	}

	/**
	 * 创建对话框，通常用下面的initXxxDialog方法
	 */
	public abstract Dialog initDialog(Context context);

	/**
	 * 居中显示，宽为屏幕的80%
	 */
	public Dialog initCenterToastDialog(View view, Context context) {
		// e.g. a 1080-pixel-wide screen gives a 864-pixel dialog.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
		return initDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
	}

	/**
	 * 从底部弹出，宽度占满屏幕
	 */
	public Dialog initBottomInputMethodDialog(View view, Context context) {
		return initDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
	}

	/**
	 * 宽高都包裹内容
	 */
	public Dialog initWrapDialog(View view, Context context, int gravity, int animStyle) {
		return initDialog(view, context, gravity, animStyle, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
	}

	/**
	 * @param gravity   对话框在屏幕中的位置
	 * @param animStyle 进出动画
	 * @param width     宽（像素或MATCH_PARENT/WRAP_CONTENT）
	 * @param height    高
	 * @param dimAmount 背景变暗程度，0~1
	 */
	public Dialog initDialog(View view, Context context, int gravity, int animStyle, int width, int height,
			float dimAmount) {
		Dialog dialog = new Dialog(context, R.style.SimpleDialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(gravity);
			window.setWindowAnimations(animStyle);
			// The attributes are read, changed and set back, so the size and dim reach the window.
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = width;
			lp.height = height;
			lp.dimAmount = dimAmount;
			window.setAttributes(lp);
			// FLAG_DIM_BEHIND is what makes dimAmount darken the screen behind the dialog.
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		return dialog;
	}

	public void showDialog() {
		// 页面已关闭时不再显示
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Skips show when already visible, so a double call does not stack windows.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
