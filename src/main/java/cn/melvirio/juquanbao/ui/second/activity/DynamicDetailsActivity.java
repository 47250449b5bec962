/*
 * Fetches one dynamic post by id and shows it in a DynamicDetailsFragment. initIntent requires an
 * id, and initData sends it with the user id and stored location to the detail endpoint. The first
 * item of the returned list becomes the fragment placed in fl_fragment. The title bar's menu
 * button calls that fragment's addIllegality once the fragment exists.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.fragment.DynamicDetailsFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class DynamicDetailsActivity extends BaseActivity {

	private String id;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		// Without an id there is nothing to request, so the screen closes.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("动态详情")
				.setTitleBold()
				.setBackImage(R.drawable.back_black)
				.setMenuImage(R.drawable.ic_share_illegality)
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// fragment is set only after the detail request returns data, so a tap
						// before then, or after an empty result, does nothing.
						if (fragment != null) {
							fragment.addIllegality();
						}
					}
				}).create();
	}

	/**
	 * No content layout is set here; the only content is the fragment placed into fl_fragment
	 * later.
	 */
	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// A plain map is used here rather than API.getTokenMap, unlike the group screens.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("id", id);
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		ZmStringRequest request = new ZmStringRequest(API.microblog_info, params,
				new VolleyDatasListener<DynamicList>(this, "动态详情", DynamicList.class) {
					@Override
					public void onDatasResponse(List<DynamicList> datas) {
						// Only the first item is shown; a null or empty list leaves the screen
						// blank.
						if (datas != null && datas.size() > 0) {
							fragment = new DynamicDetailsFragment(datas.get(0));
							// commitAllowingStateLoss lets the replace go through even if the
							// response arrives after the activity state has been saved, where
							// commit would throw.
							mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment)
									.commitAllowingStateLoss();
						}
					}
				}, new VolleyErrorListener(this, "动态详情"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	private DynamicDetailsFragment fragment;

}
