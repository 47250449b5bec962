/*
 * Keeps one loading dialog for the whole process; getInstance creates it on first use. The Dialog
 * belongs to the context that built it. showLoading rebuilds it when called from another context,
 * closing the old one first. dismissLoading(Context) lets a screen drop the dialog only if that
 * screen owns it. The layout is built in code in create.
 */
package cn.melvirio.aframework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvirio.aframework.R;

/**
 * 全局唯一的加载框（进度圈+文字），在代码中创建。同一时间只显示一个
 */
public class DefaultLoadingDialog {

	private static DefaultLoadingDialog instance;

	private Dialog dialog;
	private TextView tv_message;
	/**
	 * The screen that owns the current dialog, compared by identity.
	 */
	private Context context;

	private DefaultLoadingDialog() {
	}

	/**
	 * Synchronized so threads racing on first use still get one instance.
	 */
	public static synchronized DefaultLoadingDialog getInstance() {
		if (instance == null) {
			instance = new DefaultLoadingDialog();
		}
		return instance;
	}

	/**
	 * 显示加载框，msg为空时显示“加载中…”
	 */
	public void showLoading(Context context, String msg) {
		// A finishing screen gets no dialog, since showing one there would outlive its window.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// A new owner gets a new Dialog; the old one is closed first, so only one is ever visible.
		if (dialog == null || this.context != context) {
			dismissLoading();
			this.context = context;
			dialog = create(context);
		}
		// A null or empty msg shows the default loading string.
		tv_message.setText(TextUtils.isEmpty(msg) ? context.getString(R.string.loading) : msg);
		// When the dialog is already showing, only the text changes.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissLoading() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 所在页面已销毁
				e.printStackTrace();
			}
		}
	}

	/**
	 * 只关闭该页面显示的加载框，页面销毁时调用
	 */
	public void dismissLoading(Context context) {
		// The identity check keeps a destroyed screen from closing a dialog that another screen
		// showed.
		if (this.context == context) {
			dismissLoading();
			// Clearing the fields makes the next showLoading build a fresh dialog.
			dialog = null;
			tv_message = null;
			this.context = null;
		}
	}

	private Dialog create(Context context) {
		// The same padding surrounds the box, and half of it separates the text from the spinner.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_huge);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundResource(R.drawable.shape_solid_white_5dp);
		layout.addView(new ProgressBar(context));
		tv_message = new TextView(context);
		tv_message.setPadding(0, padding / 2, 0, 0);
		tv_message.setTextColor(context.getResources().getColor(R.color.colorText));
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_normal));
		layout.addView(tv_message);
		Dialog dialog = new Dialog(context, R.style.SimpleDialog);
		dialog.setContentView(layout);
		// Touches outside do not close it; only dismissLoading does.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

}
