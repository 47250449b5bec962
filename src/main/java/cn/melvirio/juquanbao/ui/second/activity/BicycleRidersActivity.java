/*
 * Shows the riders' circle screen by placing a new BicycleRidersFragment into the fl_fragment
 * container. The titlebar's "我的发布" menu opens MyBicycleRidersActivity for a logged-in user and
 * calls toLoginActivity() otherwise. Any result delivered back to this activity makes it call the
 * fragment's refresh().
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.second.fragment.BicycleRidersFragment;

// 车友圈
public class BicycleRidersActivity extends BaseActivity {

	private BicycleRidersFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("车友圈").setBackImage(R.drawable.back_black)
				.setMenuText("我的发布").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

					@Override
					public void onClickMenu(View v) {
						// Only a logged-in user reaches MyBicycleRidersActivity; everyone else is
						// sent to login instead.
						if (isLogin()) {
							startActivity(new Intent(mActivity, MyBicycleRidersActivity.class));
						} else {
							toLoginActivity();
						}
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		fragment = new BicycleRidersFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// refresh() runs whatever the requestCode and resultCode are, so even a cancelled result
		// reaches the fragment.
		fragment.refresh();
	}
}
