/*
 * Loads one red envelope's details by the "id" extra and shows them in a
 * RedEnvelopeDetailsFragment. initIntent finishes the screen when the id is absent or empty.
 * initData posts the info request with the user's token map, and the success listener builds the
 * fragment from the first returned item.
 */
package cn.melvirio.juquanbao.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.RedEnvelopeDetails;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.first.fragment.RedEnvelopeDetailsFragment;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 红包详情
 * 
 */
public class RedEnvelopeDetailsActivity extends BaseActivity {

	private String id;
	private RedEnvelopeDetailsFragment fragment;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("红包详情").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {}

	@Override
	public void initView() {}

	@Override
	public void initData() {
		Map<String, String> map = API.getTokenMap(API.getUserId());
		map.put("userid", API.getUserId());
		map.put("id", id);
		// viewadd is sent as "是" ("yes") every time this screen loads.
		map.put("viewadd", "是");
		ZmStringRequest request = new ZmStringRequest(API.redenvelope2_info, map,
				new VolleyDatasListener<RedEnvelopeDetails>(this, "红包详情", RedEnvelopeDetails.class) {

					@Override
					public void onDatasResponse(List<RedEnvelopeDetails> datas) {
						// A null or empty list leaves the container blank, and when several items
						// arrive only the first is used.
						if (datas != null && datas.size() > 0) {
							fragment = new RedEnvelopeDetailsFragment(datas.get(0));
							// commitAllowingStateLoss is used because the response arrives
							// asynchronously and may land after the activity has saved its state,
							// where commit would throw.
							mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commitAllowingStateLoss();
						}
					}
				}, new VolleyErrorListener(this, "红包详情"));
		ZmVolley.request(request, REQUEST_TAG);
	}
}
