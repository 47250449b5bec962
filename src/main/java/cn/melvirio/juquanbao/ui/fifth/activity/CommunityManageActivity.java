/*
 * Shows a community's name, head count and address read-only, lets the user switch to editing
 * through the title-bar menu, and sends the edits to the server. The data comes from a
 * ProprieterData passed in the intent, or, when none is passed, from a request keyed by the
 * current user id. setProprieterData fills the views and the id and coordinate fields. While the
 * menu reads "编辑", the fields take no typing and the address does not respond to taps. The first
 * menu press unlocks them and lets the address be picked through ChooseAddressActivity; the second
 * press validates and submits through updateCommunity.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.KeyListener;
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

/**
 * 社区管理
 */
public class CommunityManageActivity extends BaseActivity {

	private EditText et_community_name,et_community_people;
	private TextView tv_community_address;
	/**
	 * The EditTexts' own key listeners, kept so typing can be re-enabled after initView sets them
	 * to null.
	 */
	private KeyListener nameListener,peopleListener;
	private String id;
	/**
	 * -1 marks an unknown coordinate; if never replaced, it is sent as the text "-1.0".
	 */
	private double latitude = -1,longitude = -1;
	private ProprieterData dataBean;
	
	@Override
	public void initIntent(Intent intent) {
		dataBean = (ProprieterData) intent.getSerializableExtra("data");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("社区管理").setTitleBold()
				.setBackImage(R.drawable.back_black)
				.setMenuText("编辑").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					
					@Override
					public void onClickMenu(View v) {
						// The cast assumes the menu view is a TextView, since its label is read
						// and changed below.
						TextView tv = (TextView) v;
						// The menu label itself holds the mode. While it reads "编辑", a press
						// unlocks editing and relabels it "完成", so the next press submits. The
						// label stays "完成" after a failed submit, so the user can retry.
						if (TextUtils.equals(AtyUtils.getText(tv), "编辑")) {
							et_community_name.setKeyListener(nameListener);
							et_community_people.setKeyListener(peopleListener);
							// The address becomes tappable only in edit mode, because initView
							// sets no click listener on it.
							tv_community_address.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class), 1);
								}
							});
							tv.setText("完成");
						} else {
							updateCommunity();
						}
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_community_manage);
	}

	@Override
	public void initView() {
		et_community_name = (EditText) findViewById(R.id.et_community_name);
		et_community_people = (EditText) findViewById(R.id.et_community_people);
		tv_community_address = (TextView) findViewById(R.id.tv_community_address);
		// The listeners must be captured before they are nulled; otherwise the edit button would
		// have nothing to restore.
		nameListener = et_community_name.getKeyListener();
		peopleListener = et_community_people.getKeyListener();
		et_community_name.setKeyListener(null);
		et_community_people.setKeyListener(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick leaves the shown address and coordinates as they were.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				// Province, city and district are joined with spaces and put before the street
				// address, e.g. "A", "B", "C", "D" gives "A B C D".
				String regiondesc = data.getStringExtra("province") + " "
						+ data.getStringExtra("city") + " "
						+ data.getStringExtra("district") + " ";
				String addrdesc = data.getStringExtra("address");
				// The default -1 matches the unknown marker used elsewhere.
				latitude = data.getDoubleExtra("latitude", -1);
				longitude = data.getDoubleExtra("longitude", -1);
				tv_community_address.setText(regiondesc + addrdesc);
				break;
			}
		}
	}

	@Override
	public void initData() {
		// Without intent data, the record is fetched from the server for the current user.
		if (dataBean == null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", API.getUserId());
			ZmVolley.request(new ZmStringRequest(API.proprieter_get, map, new VolleyDatasListener<ProprieterData>(this,
					"获取社长信息", ProprieterData.class) {

				@Override
				public void onDatasResponse(List<ProprieterData> datas) {
					// Only the first record is used; an empty list leaves the views blank and id
					// unset.
					if (datas != null && datas.size() > 0) {
						setProprieterData(datas.get(0));
					}
				}
			}, new VolleyErrorListener(this, "获取社长信息")), REQUEST_TAG);
		} else {
			setProprieterData(dataBean);
		}
	}

	private void setProprieterData(ProprieterData data) {
		if (data != null) {
			id = data.ID;
			et_community_name.setText(data.CommunityName);
			et_community_people.setText(data.Community_PeopleCount+"");
			tv_community_address.setText(data.Community_Address);
			// An empty coordinate string maps to -1 rather than being parsed.
			latitude = TextUtils.isEmpty(data.Community_Latitude)?-1:Double.parseDouble(data.Community_Latitude);
			longitude = TextUtils.isEmpty(data.Community_Longitude)?-1:Double.parseDouble(data.Community_Longitude);
		}
	}
	
	private void updateCommunity() {
		// The checks run in order, and only the first empty field's hint is shown as a toast.
		if (AtyUtils.isTextEmpty(et_community_name)) {
			AtyUtils.showShort(mActivity, et_community_name.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_community_people)) {
			AtyUtils.showShort(mActivity, et_community_people.getHint(), false);
		} else if (AtyUtils.isTextEmpty(tv_community_address)) {
			AtyUtils.showShort(mActivity, tv_community_address.getHint(), false);
		} else if (!TextUtils.isEmpty(id)) {
			showLoading("正在修改社区资料...");
			Map<String, String> map = API.getTokenMap(id);
			map.put("id", id);
			map.put("communityname", AtyUtils.getText(et_community_name));
			map.put("community_peoplecount", AtyUtils.getText(et_community_people));
			map.put("community_address", AtyUtils.getText(tv_community_address));
			map.put("community_latitude", latitude+"");
			map.put("community_longitude", longitude+"");
			ZmVolley.request(new ZmStringRequest(API.community_update, map, new VolleySuccessListener(this, "修改社区资料",
					3) {
				@Override
				public void onSuccessResponse(String info) {
					// Success returns RESULT_OK with an empty intent and closes the screen.
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}, new VolleyErrorListener(this, "修改社区资料", "修改社区资料失败，请稍后再试！")),
					REQUEST_TAG);
		}
	}
}
