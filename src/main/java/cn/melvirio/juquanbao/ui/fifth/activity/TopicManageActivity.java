/*
 * Runs the topic management screen for one proprieteid, which it hosts in a TopicManageFragment.
 * The title bar's add button opens a reusable dialog that launches either the add-topic screen or
 * the system topic list. Both are started with request code 1. When either returns RESULT_OK with
 * data, a CommunityState event goes out on the bus and the fragment reloads.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.dialog.AddTopicDialog;
import cn.melvirio.juquanbao.model.CommunityState;
import cn.melvirio.juquanbao.ui.fifth.fragment.TopicManageFragment;
import cn.melvirio.juquanbao.ui.second.activity.TopicListActivity;

import zm.bus.event.BusProvider;

public class TopicManageActivity extends BaseActivity {

	private String proprieteid;// 物业id
	private AddTopicDialog dialogAdd;
	private TopicManageFragment fragment;

	@Override
	public void initIntent(Intent intent) {
		proprieteid = intent.getStringExtra("proprieteid");
		// Without a proprieteid the screen cannot load its topics, so it closes itself.
		if (TextUtils.isEmpty(proprieteid)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("话题管理").setTitleBold()
				.setBackImage(R.drawable.back_black)
				.setMenuImage(R.drawable.ic_add_black)
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						showAddTopicDialog();
					}
				}).create();
	}

	private void showAddTopicDialog() {
		// The dialog is built once and then reused on later taps, so its listener always sends the
		// same proprieteid.
		if (dialogAdd == null) {
			dialogAdd = new AddTopicDialog(mActivity, new OnCallbackListener() {
				@Override
				public void onCallback(int position, Object... obj) {
					// Position 1 adds a topic and position 2 picks from the system topic list,
					// flagged with isSystem. Both share request code 1, so onActivityResult
					// handles them the same way; any other position does nothing.
					switch (position) {
					case 1:
						startActivityForResult(
								new Intent(mActivity, AddTopicActivity.class)
										.putExtra("proprieteid", proprieteid), 1);
						break;
					case 2:
						startActivityForResult(new Intent(mActivity,
								TopicListActivity.class).putExtra("proprieteid",
								proprieteid).putExtra("isSystem", true), 1);
						break;
					}
				}
			});
		}
		dialogAdd.showDialog();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		// The fragment is kept in a field so that onActivityResult can ask it to refresh after a
		// topic is added.
		fragment = new TopicManageFragment(false, false, proprieteid);
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment)
				.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK that arrives without an Intent is ignored, and so is any other request code.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				BusProvider.getInstance().post(
						new CommunityState(4,
								proprieteid));
				// This guards against a result that arrives before initData has created the
				// fragment.
				if (fragment != null) {
					fragment.refresh();
				}
				break;

			default:
				break;
			}
		}
	}

}
