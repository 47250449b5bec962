/*
 * Shows the user's address list by placing an AddressListFragment, given the "isReturn" flag, into
 * R.id.fl_fragment. The title bar's "添加" menu opens AddAddressActivity under request code 1, and
 * an OK result from it refreshes the list.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.fifth.fragment.AddressListFragment;

public class AddressListActivity extends BaseActivity {

	private AddressListFragment fragment;
	private boolean isReturn;
	
	@Override
	public void initIntent(Intent intent) {
		isReturn = intent.getBooleanExtra("isReturn", false);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("我的地址")
				.setTitleBold().setBackImage(R.drawable.back_black)
				.setMenuText("添加")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						startActivityForResult(new Intent(mActivity,
								AddAddressActivity.class), 1);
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
		// The fragment is kept in a field so onActivityResult can refresh the same instance.
		fragment = new AddressListFragment(isReturn);
		mFragmentManager.beginTransaction()
				.replace(R.id.fl_fragment,fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the add screen triggers a refresh; cancelling leaves the list as
		// it is.
		if(requestCode == 1 && resultCode == RESULT_OK){
			fragment.refresh();
		}
	}
}
