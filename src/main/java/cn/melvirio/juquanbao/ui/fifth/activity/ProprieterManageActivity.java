/*
 * Shows the current user's community-owner profile and links to community and topic management.
 * initData requests the profile for the logged-in user id, and the first record returned is stored
 * in dataBean and drawn into the avatar, name, address and topic-count views. Taps on the two
 * management entries are ignored until that record has arrived. Community management opens for a
 * result, and its OK result reloads the profile, while topic management receives only the record's
 * ID.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ProprieterData;
import cn.melvirio.juquanbao.net.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 社长管理
public class ProprieterManageActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_topic_count;
	private LinearLayout ll_user_info;
	private ImageView iv_user_avatar;
	private TextView tv_user_name, tv_user_address;
	private TextView tv_community_manage, tv_topic_manage;
	/**
	 * Holds the last profile drawn on screen; it stays null until a response with at least one
	 * record arrives, and onClick checks it before opening either management screen.
	 */
	private ProprieterData dataBean;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_proprieter_manage);
	}

	@Override
	public void initView() {
		tv_topic_count = (TextView) findViewById(R.id.tv_topic_count);

		ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);
		tv_topic_manage = (TextView) findViewById(R.id.tv_topic_manage);
		tv_community_manage = (TextView) findViewById(R.id.tv_community_manage);

		tv_community_manage.setOnClickListener(this);
		tv_topic_manage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (dataBean != null) {
			switch (v.getId()) {
			case R.id.tv_community_manage:// 社区管理
				// Request code 1 is the only case onActivityResult handles, so a successful return
				// from community management triggers a fresh profile fetch.
				startActivityForResult(new Intent(mActivity, CommunityManageActivity.class).putExtra("data", dataBean), 1);
				break;
			case R.id.tv_topic_manage:// 话题管理
				startActivity(new Intent(mActivity, TopicManageActivity.class).putExtra("proprieteid", dataBean.ID));
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both RESULT_OK and a non-null result intent are required; a child that finishes OK
		// without an intent leaves the shown profile as it was.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				initData();
				break;
			}
		}
	}

	@Override
	public void initData() {
		getProprieterData();
	}

	/**
	 * 获取社长信息
	 */
	private void getProprieterData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", API.getUserId());
		ZmVolley.request(new ZmStringRequest(API.proprieter_get, map,
				new VolleyDatasListener<ProprieterData>(this, "获取社长信息", ProprieterData.class) {

			@Override
			public void onDatasResponse(List<ProprieterData> datas) {
				// A null or empty list leaves dataBean and the views unchanged, so earlier data
				// stays visible.
				if (datas != null && datas.size() > 0) {
					setProprieterData(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "获取社长信息")), REQUEST_TAG);
	}

	/**
	 * 设置社长信息
	 * 
	 * @param data
	 */
	private void setProprieterData(ProprieterData data) {
		dataBean = data;
		if (data != null) {
			// The image address is API.IMAGE_URL with the record's Avatar path appended, and
			// default_avatar is passed as the drawable for the avatar view.
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + data.Avatar, iv_user_avatar,
					R.drawable.default_avatar);
			tv_user_name.setText(data.CommunityName);
			tv_user_address.setText(data.Community_Address);
			// For example, an HT_Count of 5 produces the text "发布话题5次".
			tv_topic_count.setText("发布话题" + data.HT_Count + "次");
		}
	}

}
