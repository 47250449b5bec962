/*
 * Hosts ShopMsgListFragment under a titlebar. Because initContent sets no layout, the
 * R.id.fl_fragment container must come from the BaseActivity layout.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.fifth.fragment.ShopMsgListFragment;

public class ShopMsgListActivity extends BaseActivity {

	private ShopMsgListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)//
				.setTitle("消息通知")//
				.setTitleBold()//
				.setBackImage(R.drawable.back_black)//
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
		// A new fragment is created and swapped in each time initData runs.
		fragment = new ShopMsgListFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment)
				.commit();
	}

}
