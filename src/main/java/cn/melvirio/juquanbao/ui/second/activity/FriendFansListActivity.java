/*
 * Shows the fans list of the user whose id comes from the Intent. The title depends on whether
 * that id is the logged-in user's own, and initData puts a fans list fragment for that id into
 * fl_fragment.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.fragment.FriendFansListFragment;

public class FriendFansListActivity extends BaseActivity {

	private String id;
	private FriendFansListFragment fragment;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(mActivity);
		builder.setTitle(TextUtils.equals(id, API.getUserId()) ? "我的粉丝" : "TA的粉丝").setTitleBold();
		builder.setBackImage(R.drawable.back_black);
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		fragment = new FriendFansListFragment(id);
		// replace removes any fragment already in fl_fragment, so only this list occupies the
		// container.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
