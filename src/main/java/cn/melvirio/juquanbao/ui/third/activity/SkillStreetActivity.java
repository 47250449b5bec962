/*
 * Shows the skill street screen by placing one SkillStreetFragment into the fl_fragment container
 * during initData, leaving content and view setup empty.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.os.Bundle;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.third.fragment.SkillStreetFragment;

/**
 * 技能街
 * 
 */
public class SkillStreetActivity extends BaseActivity {

	private SkillStreetFragment fragment;

	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		fragment = new SkillStreetFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
