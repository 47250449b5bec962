/*
 * Search screen that hosts AddFriendListFragment in rl_fragment. Pressing the keyboard's search
 * action passes the text in the box to the fragment's refreshByKey and hides the keyboard.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.second.fragment.AddFriendListFragment;

/**
 * 搜索好友
 */
public class AddFriendListActivity extends BaseActivity implements TextView.OnEditorActionListener {

	private EditText et_search;
	private AddFriendListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("搜索好友").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_friend_list);
	}

	@Override
	public void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
	}

	@Override
	public void initData() {
		fragment = new AddFriendListFragment();
		// The fragment is created here and kept in a field so the search action can reach it
		// later.
		mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v.getId() == R.id.et_search) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Guards against a search action that fires before initData has created the
				// fragment.
				if (fragment != null) {
					fragment.refreshByKey(AtyUtils.getText(et_search));
				}
				hideSoftKeyboard();
				// Returning true consumes the search action; other actions return false and keep
				// default handling.
				return true;
			}
		}
		return false;
	}
	
}
