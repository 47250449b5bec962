/*
 * Shows a topic list for the id passed in the launching Intent, with a screen title chosen from
 * two flags. The id and both flags are read once in initIntent, then handed to a TopicListFragment
 * that fills the screen.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.second.fragment.TopicListFragment;

public class TopicListActivity extends BaseActivity {

	private String proprieteid;
	private boolean isReturn;
	private boolean isSystem;

	private TopicListFragment fragment;

	@Override
	public void initIntent(Intent intent) {
		// Both flags default to false, so a caller that passes neither gets the "推荐话题" title.
		isReturn = intent.getBooleanExtra("isReturn", false);
		isSystem = intent.getBooleanExtra("isSystem", false);
		proprieteid = intent.getStringExtra("proprieteid");
		// An empty or missing id closes the screen, since the fragment needs it to know which
		// topics to show.
		if (TextUtils.isEmpty(proprieteid)) {
			this.finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle(isSystem ? "系统话题" : (isReturn ? "选择话题" : "推荐话题"))
				.setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		fragment = new TopicListFragment(isSystem, isReturn, proprieteid);
		// replace swaps out any fragment already in fl_fragment instead of stacking a second one
		// on top.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
