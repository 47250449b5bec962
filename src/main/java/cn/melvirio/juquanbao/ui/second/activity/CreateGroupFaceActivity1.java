/*
 * Collects a face-to-face room password from a grid input and, once every cell is filled, posts it
 * with the user's id and stored location to the face-to-face lookup endpoint. The raw response
 * JSON and the password are then passed to CreateGroupFaceActivity2, which decides from that JSON
 * whether to create, join or enter a group, and this screen finishes.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class CreateGroupFaceActivity1 extends BaseActivity implements GridPasswordView.OnPasswordChangedListener {

	private GridPasswordView mGridPasswordView;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("面对面创建群聊").setTitleBold().setBackText("取消").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_create_group_face_1);
	}

	@Override
	public void initView() {
		mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
		mGridPasswordView.setOnPasswordChangedListener(this);
		// Digits stay visible while typing, and the hint dot fills each empty cell.
		mGridPasswordView.setPasswordVisibility(true);
		mGridPasswordView.setHint("●");
	}

	@Override
	public void initData() {
		// Runs after initView, so mGridPasswordView is already set when focus is forced onto the
		// input.
		mGridPasswordView.setForceInputViewGetFocus();
	}

	/**
	 * Partial input is ignored; only a complete password triggers the request in onInputFinish.
	 */
	@Override
	public void onTextChanged(String psw) {

	}

	@Override
	public void onInputFinish(final String psw) {
		showLoading("正在创建群组...");
		// Starts from the token map for the current user, then adds the request fields; latitude
		// and longitude are sent in their string form, using whatever MyApplication holds at this
		// moment.
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		params.put("pwd", psw);
		ZmStringRequest request = new ZmStringRequest(API.team_get_face_to_face, params,
				new VolleySuccessListener(this, "", 3) {

					@Override
					public void onResponse(String response) {
						// code 400 (no existing group yet) is also treated as a success
						if (JSON.parseObject(response).getIntValue("code") == 400) {
							onSuccessResponse(response);
						} else {
							// Any other code goes to the superclass handling, which decides
							// between success and error.
							super.onResponse(response);
						}
					}

					@Override
					public void onSuccessResponse(String response) {
						// The password goes along with the response so the next screen can show it
						// and reuse it for the create call; the keyboard is hidden before finish
						// so it does not stay over the next screen.
						startActivity(new Intent(mActivity, CreateGroupFaceActivity2.class)
								.putExtra("pwd", psw).putExtra("json", response));
						hideSoftKeyboard();
						finish();
					}
				}, new VolleyErrorListener(this, "创建群组", "创建群组失败，请稍后再试！"));
		ZmVolley.request(request, REQUEST_TAG);
	}

}
