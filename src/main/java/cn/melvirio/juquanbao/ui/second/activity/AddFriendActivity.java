/*
 * Sends a friend request to the user whose id arrives in the "id" extra. The send menu checks that
 * the verification note is not empty, then posts the current user, the target and the note with
 * the token map to friendlogger_add. On success it returns RESULT_OK and closes.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 申请添加朋友
 */
public class AddFriendActivity extends BaseActivity {

	private EditText et_content;

	private String id;
	
	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		// Without a target id the screen closes at once.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("朋友验证").setTitleBold()
				.setBackImage(R.drawable.back_black)
				.setMenuText("发送")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						addFriend();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_friend);
	}

	@Override
	public void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void initData() {
	}

	// 发送好友申请
	private void addFriend() {
		String content = AtyUtils.getText(et_content);
		// An empty note only shows a toast; no request is sent.
		if (TextUtils.isEmpty(content)) {
			AtyUtils.showShort(mActivity, "请输入验证信息", false);
		} else {
			showLoading("正在发送申请...");
			// The token map for the current user is the base; userid2 carries the target and
			// postscript carries the note.
			Map<String, String> params = API.getTokenMap(API.getUserId());
			params.put("userid", API.getUserId());
			params.put("userid2", id);
			params.put("postscript", content);
			ZmVolley.request(new ZmStringRequest(API.friendlogger_add, params,
					new VolleySuccessListener(this, "发送申请", 3) {
						@Override
						public void onSuccessResponse(String response) {
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}, new VolleyErrorListener(this, "发送申请", "发送申请失败，请稍后再试！")), REQUEST_TAG);
		}
	}

}
