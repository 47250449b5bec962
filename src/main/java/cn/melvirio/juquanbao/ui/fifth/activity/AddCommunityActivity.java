/*
 * Lets a user enter a community name, a member limit and an address, then posts them to the
 * community-add endpoint under a proprietor record. The proprietor comes from the "data" intent
 * extra; when that extra is absent, initData fetches it with a proprieter_get request. The address
 * comes back from ChooseAddressActivity through onActivityResult with request code 1. The title
 * bar's save menu calls addCommunity, which checks the fields and sends the request. On success it
 * returns RESULT_OK to the caller and finishes.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ProprieterData;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.ChooseAddressActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddCommunityActivity extends BaseActivity {

	private EditText et_community_name, et_community_people;
	private TextView tv_community_address;
	
	private ProprieterData dataBean;
	
	/**
	 * -1 means no location has been picked. onActivityResult also falls back to -1 when the result
	 * lacks a coordinate, and the value is sent as text such as "-1.0".
	 */
	private double latitude = -1, longitude = -1;
	/**
	 * regiondesc holds province, city and district joined by spaces, and addrdesc holds the
	 * address line. Both stay null until an address is chosen.
	 */
	private String regiondesc, addrdesc;

	@Override
	public void initIntent(Intent intent) {
		dataBean = (ProprieterData) intent.getSerializableExtra("data");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("添加社区")
				.setBackImage(R.drawable.back_black).setMenuText("保存")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						addCommunity();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_community);
	}

	@Override
	public void initView() {
		et_community_name = (EditText) findViewById(R.id.et_community_name);
		et_community_people = (EditText) findViewById(R.id.et_community_people);
		tv_community_address = (TextView) findViewById(R.id.tv_community_address);
		tv_community_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the only code that onActivityResult handles.
				startActivityForResult(new Intent(mActivity,
						ChooseAddressActivity.class), 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick leaves any earlier address and coordinates in place.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				regiondesc = data.getStringExtra("province") + " "
						+ data.getStringExtra("city") + " "
						+ data.getStringExtra("district");
				addrdesc = data.getStringExtra("address");
				latitude = data.getDoubleExtra("latitude", -1);
				longitude = data.getDoubleExtra("longitude", -1);
				// Region and address are joined with no separator, so "P C D" and "No. 5" show as
				// "P C DNo. 5".
				tv_community_address.setText(regiondesc + addrdesc);
				break;
			}
		}
	}
	
	@Override
	public void initData() {
		// The request runs only when no proprietor was passed in. Only the first list item is
		// kept, and an empty list or a failed request leaves dataBean null.
		if (dataBean == null) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		ZmVolley.request(new ZmStringRequest(API.proprieter_get,
				params, new VolleyDatasListener<ProprieterData>(this,
						"获取社长信息", ProprieterData.class) {
					
					@Override
					public void onDatasResponse(List<ProprieterData> datas) {
		if (datas != null && datas.size() > 0) setProprieterData(datas.get(0));
					}
				}, new VolleyErrorListener(this, "获取社长信息")), REQUEST_TAG);
		} else setProprieterData(dataBean);
	}

	private void setProprieterData(ProprieterData data) {
		dataBean = data;
	}
	
	private void addCommunity() {
		if (AtyUtils.isTextEmpty(et_community_name)) {
			AtyUtils.showShort(mActivity, et_community_name.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_community_people)) {
			AtyUtils.showShort(mActivity, et_community_people.getHint(), false);
		} else if (AtyUtils.isTextEmpty(tv_community_address)) {
			AtyUtils.showShort(mActivity, tv_community_address.getHint(), false);
		} else if (dataBean != null) {
			showLoading("正在添加社区...");
			// The proprietor ID is used both to build the token map and as the proprieterid field.
			Map<String, String> params = API.getTokenMap(dataBean.ID);
			params.put("proprieterid", dataBean.ID);
			params.put("name", AtyUtils.getText(et_community_name));
			params.put("limitcount", AtyUtils.getText(et_community_people));
			params.put("regiondesc", regiondesc);
			params.put("addrdesc", addrdesc);
			// Concatenating a double gives Java's default text, so 31.2 is sent as "31.2" and an
			// unset value as "-1.0".
			params.put("latitude", latitude + "");
			params.put("longitude", longitude + "");
			ZmVolley.request(new ZmStringRequest(API.community_add,
					params, new VolleySuccessListener(this,
							"添加社区", 3) {
						
						@Override
						public void onSuccessResponse(String response) {
			// The result intent carries no data, so the caller learns only that the add succeeded.
			setResult(RESULT_OK, new Intent());
			finish();
						}
					}, new VolleyErrorListener(this, "添加社区", "添加社区失败，请稍后再试！")), REQUEST_TAG);
		}
	}
}
