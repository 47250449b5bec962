/*
 * Builds a title bar in code. It is a vertical LinearLayout holding a fixed-height RelativeLayout
 * bar with a divider below it. The private constructor creates every child, with all back and menu
 * views hidden. The Builder decides which back and menu variants appear, and each setter for one
 * variant hides the other. Clicks on either back view call the host Activity's onBackPressed.
 * Clicks on either menu view go to the listener set through the Builder.
 */
package cn.melvirio.aframework.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.R;

/**
 * 默认标题栏：左侧返回（图片或文字），居中标题，右侧菜单（文字或图片），底部分割线。
 * 通过Builder在代码中创建
 */
public class DefaultTitlebar extends BaseTitlebar implements View.OnClickListener {

	/**
	 * Public so callers can change the title or menu after create(). The back views and the
	 * divider can be changed only through the Builder.
	 */
	public TextView tv_title;
	public TextView tv_menu;
	public ImageView iv_menu;

	private ImageView iv_back;
	private TextView tv_back;
	private View line;
	private OnClickMenuListener menuListener;

	/**
	 * Private, so every instance comes from Builder. All child views are created here once and
	 * reused by the setters.
	 */
	private DefaultTitlebar(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// One horizontal padding value is shared by the back and menu views, which makes their
		// clickable area larger than their content.
		int padding = getResources().getDimensionPixelSize(R.dimen.padding_big);

		RelativeLayout bar = new RelativeLayout(context);
		bar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDefaultTitlebarBg));
		// The bar height comes from a dimension resource. The whole title bar's height is that
		// value plus the divider's.
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.height_default_titlebar)));

		iv_back = new ImageView(context);
		iv_back.setId(R.id.default_title_bar_back_iv);
		iv_back.setPadding(padding, 0, padding, 0);
		iv_back.setScaleType(ImageView.ScaleType.CENTER);
		// Hidden until setBackImage is called. It shares the left slot with tv_back, and the
		// Builder keeps at most one of the two visible so they do not overlap.
		iv_back.setVisibility(GONE);
		iv_back.setOnClickListener(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(iv_back, lp);

		tv_back = newText(context, R.color.colorDefaultTitlebarTextMenu, padding);
		tv_back.setId(R.id.default_title_bar_back_tv);
		tv_back.setVisibility(GONE);
		tv_back.setOnClickListener(this);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(tv_back, lp);

		// The title has no padding and is centered on the bar itself rather than between the side
		// views. Long text is cut to one line with a trailing ellipsis.
		tv_title = newText(context, R.color.colorDefaultTitlebarTextTitle, 0);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
		tv_title.setSingleLine(true);
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(tv_title, lp);

		// tv_menu and iv_menu both align to the right edge, so the menu setters keep at most one
		// of them visible.
		tv_menu = newText(context, R.color.colorDefaultTitlebarTextMenu, padding);
		tv_menu.setId(R.id.default_title_bar_menu_tv);
		tv_menu.setVisibility(GONE);
		tv_menu.setOnClickListener(this);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(tv_menu, lp);

		iv_menu = new ImageView(context);
		iv_menu.setId(R.id.default_title_bar_menu_iv);
		iv_menu.setPadding(padding, 0, padding, 0);
		iv_menu.setScaleType(ImageView.ScaleType.CENTER);
		iv_menu.setVisibility(GONE);
		iv_menu.setOnClickListener(this);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(iv_menu, lp);

		line = new View(context);
		line.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDivider));
		// The divider gets LinearLayout params here, and setLineHeight later edits their height in
		// place.
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.height_divider)));
	}

	/**
	 * Shared factory for the three text views: centered text, horizontal padding, a colour from a
	 * resource and the normal text size.
	 */
	private TextView newText(Context context, int colorRes, int padding) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(padding, 0, padding, 0);
		tv.setTextColor(ContextCompat.getColor(context, colorRes));
		// COMPLEX_UNIT_PX is used because getDimension already returns pixels. Passing that value
		// as sp would scale it a second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal));
		return tv;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, because the bar registers itself as the click listener
		// of all four clickable views. Back only works when the bar was built with an Activity
		// Context; otherwise the click does nothing.
		if (v == iv_back || v == tv_back) {
			// 返回：交给Activity的返回处理（默认关闭页面）
			if (getContext() instanceof Activity) {
				((Activity) getContext()).onBackPressed();
			}
		} else if (v == tv_menu || v == iv_menu) {
			// Menu clicks are dropped when no listener is set. The clicked view is passed so one
			// listener can tell the text from the image.
			if (menuListener != null) {
				menuListener.onClickMenu(v);
			}
		}
	}

	/**
	 * The bar is created in the Builder's constructor, so every setter changes the real views.
	 * create() returns that same instance, and calling it twice returns one shared bar.
	 */
	public static class Builder {

		private DefaultTitlebar titlebar;

		public Builder(Context context) {
			titlebar = new DefaultTitlebar(context);
		}

		public Builder setTitle(String title) {
			titlebar.tv_title.setText(title);
			return this;
		}

		public Builder setTitleBold() {
			titlebar.tv_title.setTypeface(Typeface.DEFAULT_BOLD);
			return this;
		}

		/**
		 * Showing the image hides the back text, so whichever back setter runs last decides which
		 * variant shows.
		 */
		public Builder setBackImage(int resId) {
			titlebar.iv_back.setImageResource(resId);
			titlebar.iv_back.setVisibility(VISIBLE);
			titlebar.tv_back.setVisibility(GONE);
			return this;
		}

		public Builder setBackText(String text) {
			titlebar.tv_back.setText(text);
			titlebar.tv_back.setVisibility(VISIBLE);
			titlebar.iv_back.setVisibility(GONE);
			return this;
		}

		/**
		 * Showing the text hides the menu image, so the last menu setter called wins.
		 */
		public Builder setMenuText(String text) {
			titlebar.tv_menu.setText(text);
			titlebar.tv_menu.setVisibility(VISIBLE);
			titlebar.iv_menu.setVisibility(GONE);
			return this;
		}

		public Builder setMenuImage(int resId) {
			titlebar.iv_menu.setImageResource(resId);
			titlebar.iv_menu.setVisibility(VISIBLE);
			titlebar.tv_menu.setVisibility(GONE);
			return this;
		}

		public Builder setMenuListener(OnClickMenuListener listener) {
			titlebar.menuListener = listener;
			return this;
		}

		/**
		 * 底部分割线高度（像素），0为不显示
		 */
		public Builder setLineHeight(int height) {
			// This relies on the constructor having attached the divider with layout params. A
			// height of 0 or less hides it: setLineHeight(0) sets height 0 and visibility GONE.
			titlebar.line.getLayoutParams().height = height;
			titlebar.line.setVisibility(height > 0 ? VISIBLE : GONE);
			return this;
		}

		public DefaultTitlebar create() {
			return titlebar;
		}
	}

}
