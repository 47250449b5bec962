/*
 * Shows the result of a face-to-face lookup and lets the user act on it. initIntent reads the
 * password and response JSON passed by CreateGroupFaceActivity1 and parses the JSON into
 * FaceToFace. initData fills a read-only password grid, lists the returned users, and sets the
 * button's mode in type from the response code and the inteam flag. A click runs createGroup,
 * which creates a team, joins the existing one or skips the request. Each successful path ends in
 * goInToGroup, which opens the group chat and finishes this screen with RESULT_OK.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.aframework.widget.noscroll.NoScrollGridView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.FaceToFace;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class CreateGroupFaceActivity2 extends BaseActivity {

	private FaceToFace data;// 面对面创建群聊返回的数据
	private String pwd;// 面对面创建群聊的房间密码
	private int type;// 1面对面创建新的群聊2加入已经存在的群聊3已在群中直接进入群组

	private ScrollView mScrollView;
	private GridPasswordView mGridPasswordView;
	private NoScrollGridView gv_user;
	private TextView tv_create_group;

	@Override
	public void initIntent(Intent intent) {
		pwd = intent.getStringExtra("pwd");
		String json = intent.getStringExtra("json");
		// A missing password or response closes the screen.
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(json)) {
			finish();
		}
		data = JSON.parseObject(json, FaceToFace.class);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("面对面创建群聊").setTitleBold().setBackText("取消").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_create_group_face_2);
	}

	@Override
	public void initView() {
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
		gv_user = (NoScrollGridView) findViewById(R.id.gv_user);
		tv_create_group = (TextView) findViewById(R.id.tv_create_group);
		tv_create_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createGroup();
			}
		});
	}

	@Override
	public void initData() {
		// Display only: input is disabled so the password from the previous screen cannot be
		// changed here.
		mGridPasswordView.setCanInput(false);
		mGridPasswordView.setPasswordVisibility(true);
		mGridPasswordView.setPassword(pwd);
		if (data != null) {
			// If no users are returned, the grid gets no adapter and stays empty.
			if (data.data != null && data.data.size() > 0) {
				gv_user.setAdapter(new ZmAdapter<FaceToFace.FaceToFaceUser>(mActivity, data.data,
						R.layout.item_group_user_list) {
					@Override
					public void init(ZmHolder holder, FaceToFace.FaceToFaceUser bean, int position) {
						ImageView iv_user_avatar = (ImageView) holder.getView(R.id.iv_user_avatar);
						TextView tv_user_name = (TextView) holder.getView(R.id.tv_user_name);
						// Avatar paths are joined to API.IMAGE_URL, and default_avatar is the
						// fallback image passed to the loader.
						AfApplication.imageLoader.loadImage(
								API.IMAGE_URL + bean.Avatar, iv_user_avatar,
								R.drawable.default_avatar);
						tv_user_name.setText(bean.NickName);
					}
				});
			}
			// Example: a 200 response with inteam true gives type 3 and "立即进入"; a 200 with inteam
			// false gives type 2; any other code, such as the 400 accepted by the previous screen,
			// gives type 1 and creates a new group. If data is null, type stays 0 and the button
			// keeps its layout text.
			if (data.code == 200) {
				if (data.inteam) {
					type = 3;
					tv_create_group.setText("立即进入");
				} else {
					type = 2;
					tv_create_group.setText("立即加入");
				}
			} else {
				type = 1;
				tv_create_group.setText("立即创建");
			}
		}
		// Runs 300 ms later, after this method has returned, and puts the scroll view back at its
		// top.
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		}, 300L);
	}

	/**
	 * 创建群组
	 */
	private void createGroup() {
		// type 0 means there is no parsed response, so a click does nothing.
		if (type == 0) {

		} else if (type == 1) {
			showLoading("正在创建群组...");
			Map<String, String> params = API.getTokenMap(API.getUserId());
			params.put("userid", API.getUserId());
			// An empty member list is sent; the creator is identified only by userid.
			params.put("useridlist", "");
			params.put("latitude", MyApplication.latitude + "");
			params.put("longitude", MyApplication.longitude + "");
			params.put("pwd", pwd);
			ZmStringRequest request = new ZmStringRequest(API.team_create, params,
					new VolleySuccessListener(this, "创建群组", 3) {

						@Override
						public void onSuccessResponse(String response) {
							// The response's data field is read as the new group id and hx_groupid
							// as the chat group id, then passed in the order goInToGroup expects.
							JSONObject obj = JSON.parseObject(response);
							String groupid = obj.getString("data");
							String hx_groupid = obj.getString("hx_groupid");
							goInToGroup(hx_groupid, groupid);
						}
					}, new VolleyErrorListener(this, "创建群组", "创建群组失败，请稍后再试！"));
			ZmVolley.request(request, REQUEST_TAG);
		} else if (type == 2) {
			showLoading("正在加入群组...");
			// Unlike the create path, the token map here is built from the team id, and the
			// current user is sent as the only entry of useridarr.
			Map<String, String> params = API.getTokenMap(data.teamid);
			params.put("teamid", data.teamid);
			params.put("useridarr", API.getUserId());
			ZmStringRequest request = new ZmStringRequest(API.team_getin, params,
					new VolleySuccessListener(this, "加入群组", 3) {

						@Override
						public void onSuccessResponse(String response) {
							// Both ids come from the earlier lookup response, not from this reply.
							goInToGroup(data.hx_groupid, data.teamid);
						}
					}, new VolleyErrorListener(this, "加入群组", "加入群组失败，请稍后再试！"));
			ZmVolley.request(request, REQUEST_TAG);
		} else if (type == 3) {
			// The user is already a member, so no request is sent and the chat opens directly.
			goInToGroup(data.hx_groupid, data.teamid);
		}
	}

	/**
	 * 进入群组
	 */
	private void goInToGroup(String hx_groupid, String groupid) {
		ChatActivity.navToGroup(mActivity, hx_groupid, groupid, null);
		// Signals success to any caller that started this screen for a result; the empty Intent
		// carries no data.
		setResult(RESULT_OK, new Intent());
		finish();
	}

}
