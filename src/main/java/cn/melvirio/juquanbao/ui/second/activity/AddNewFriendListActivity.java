/*
 * Entry screen for adding friends. Four rows open user search, the phone contacts list, the QR
 * scanner and the shake screen, and the lower area holds NewFriendListFragment with the friend
 * requests received. initView routes every row to the shared onClick, which switches on the view
 * id to start the matching activity.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.second.fragment.NewFriendListFragment;

/**
 * 添加朋友：搜索用户、手机通讯录、扫一扫、摇一摇，下面是新朋友（收到的好友申请）
 */
public class AddNewFriendListActivity extends BaseActivity implements View.OnClickListener {

	private NewFriendListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("添加朋友").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_new_friend_list);
	}

	@Override
	public void initView() {
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.ll_phone_friend).setOnClickListener(this);
		findViewById(R.id.ll_sao_yi_sao).setOnClickListener(this);
		findViewById(R.id.ll_yao_yi_yao).setOnClickListener(this);
	}

	@Override
	public void initData() {
		fragment = new NewFriendListFragment();
		// replace, not add, so any fragment already in rl_fragment is swapped out and only this
		// one stays.
		mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through and nothing happens.
		switch (v.getId()) {
		case R.id.tv_search:// 搜索用户
			startActivity(new Intent(mActivity, AddFriendListActivity.class));
			break;
		case R.id.ll_phone_friend:// 手机通讯录
			startActivity(new Intent(mActivity, PhoneFriendListActivity.class));
			break;
		case R.id.ll_sao_yi_sao:// 扫一扫
			startActivity(new Intent(mActivity, SaoYiSaoActivity.class));
			break;
		case R.id.ll_yao_yi_yao:// 摇一摇
			startActivity(new Intent(mActivity, YaoYiYaoActivity.class));
			break;
		}
	}
}
