/*
 * Loads the current user's proprietor record from the server and, once it arrives, shows a
 * community list fragment built from that record's ID. The title bar menu opens the add-community
 * screen and passes the loaded record along. When that screen returns OK, the list is refreshed if
 * the fragment already exists; otherwise the record is requested again.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ProprieterData;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.fragment.CommunityManageListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 社区管理
 */
public class CommunityManageListActivity extends BaseActivity {
	
	/**
	 * Null until a successful response sets it, so the menu can pass a null extra before loading
	 * finishes.
	 */
	private ProprieterData dataBean;
	private CommunityManageListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("社区管理").setBackImage(R.drawable.back_black)
				.setMenuText("创建社区").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					
					@Override
					public void onClickMenu(View v) {
						// Request code 1 is the case handled in onActivityResult.
						startActivityForResult(new Intent(mActivity, AddCommunityActivity.class)
						.putExtra("data", dataBean), 1);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without an Intent are ignored.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				if (fragment != null) {
					fragment.refresh();
				} else {
					// No fragment means no record has been loaded yet, so the load is repeated
					// instead.
					initData();
				}
				break;
			}
		}
	}

	@Override
	public void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", API.getUserId());
		ZmVolley.request(new ZmStringRequest(API.proprieter_get, map, new VolleyDatasListener<ProprieterData>(this,
				"获取社长信息", ProprieterData.class) {

			@Override
			public void onDatasResponse(List<ProprieterData> datas) {
				// Only the first record is used; a null or empty list leaves the screen without a
				// fragment.
				if (datas != null && datas.size() > 0) {
					setProprieterData(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "获取社长信息")), REQUEST_TAG);
	}

	private void setProprieterData(ProprieterData data) {
		dataBean = data;
		if (dataBean != null) {
			fragment = new CommunityManageListFragment(data.ID);
			// commitAllowingStateLoss lets the replace go through even if the response arrives
			// after the activity has saved its state.
			mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commitAllowingStateLoss();
		}
	}
}
