/*
 * Shows one community member's avatar and nickname, fetched with the communityid and id passed in
 * the intent. It offers two confirmed actions: making the member the community head, or removing
 * them from the community. Both buttons stay inert until the details request has filled dataBean.
 * Each opens a confirmation dialog, and on confirm sends a request using the server-returned
 * member ID. A successful transfer opens MainActivity with an index extra, while a successful
 * removal returns RESULT_OK and closes this screen.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.CommunityMemberList;
import cn.melvirio.juquanbao.net.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 成员信息
 */
public class CommunityMemberDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_user_avatar;
	private TextView tv_user_name,tv_identitytype_update,tv_remove_community;
	/**
	 * Both values come from the intent and key the details request.
	 */
	private String communityid,id;
	/**
	 * Set only when the details request returns at least one record; it gates every button action.
	 */
	private CommunityMemberList dataBean;
	
	@Override
	public void initIntent(Intent intent) {
		communityid = intent.getStringExtra("communityid");
		id = intent.getStringExtra("id");
		// Either extra being missing or empty closes the screen, since the details request needs
		// both.
		if (TextUtils.isEmpty(communityid) || TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("成员信息").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_community_member_details);
	}

	@Override
	public void initView() {
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_identitytype_update = (TextView) findViewById(R.id.tv_identitytype_update);
		tv_remove_community = (TextView) findViewById(R.id.tv_remove_community);
		tv_identitytype_update.setOnClickListener(this);
		tv_remove_community.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("communityid", communityid);
		map.put("id", id);
		ZmVolley.request(new ZmStringRequest(API.community_member_info, map, new VolleyDatasListener<CommunityMemberList>(this,
				"社区成员详情", CommunityMemberList.class) {

			@Override
			public void onDatasResponse(List<CommunityMemberList> datas) {
				if (datas != null && datas.size() > 0) {
					dataBean = datas.get(0);
					// The avatar URL is API.IMAGE_URL followed by the member's relative Avatar
					// path.
					MyApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Avatar, iv_user_avatar);
					tv_user_name.setText(dataBean.NickName);
				}
			}
		}, new VolleyErrorListener(this, "社区成员详情")));
	}

	@Override
	public void onClick(View v) {
		// Taps before the details arrive, or after an empty reply, are ignored.
		if (dataBean != null) {
			switch (v.getId()) {
			case R.id.tv_identitytype_update:
				// The dialog warns that making this member head turns the current user into an
				// ordinary member without management rights.
				new DefaultHintDialog(mActivity).showHintDialog2("将该成员设置为社长后，您的角色将转化为社区成员，会失去社区的管理权限，您确定吗？", new ConfirmHintDialogListener() {
					
					@Override
					public void clickConfirmButton() {
						// The server-returned ID is passed rather than the id field from the
						// intent.
						updateIdentitytype(dataBean.ID);
					}
				});
				break;
			case R.id.tv_remove_community:
				new DefaultHintDialog(mActivity).showHintDialog2("确定要将该成员移出社区吗？", new ConfirmHintDialogListener() {
					
					@Override
					public void clickConfirmButton() {
						deleteMember(dataBean.ID);
					}
				});
				break;
			}
		}
	}

	/**
	 * The parameter shadows the field id, so the map carries the member ID given by the caller.
	 */
	private void updateIdentitytype(String id) {
		showLoading("正在转让社区...");
		Map<String, String> map = API.getTokenMap(id);
		map.put("id", id);
		ZmVolley.request(new ZmStringRequest(API.community_member_identitytype_update, map, new VolleySuccessListener(this, "转让社区",
				3) {
			@Override
			public void onSuccessResponse(String info) {
				// Success opens MainActivity with extra index 5, and this activity is not finished
				// here.
				startActivity(new Intent(mActivity, MainActivity.class).putExtra("index", 5));
			}
		}, new VolleyErrorListener(this, "转让社区", "转让社区失败，请稍后再试！")),
				REQUEST_TAG);
	}
	
	/**
	 * This sends the same kind of request as updateIdentitytype, but to the delete endpoint.
	 */
	private void deleteMember(String id) {
		showLoading("正在移出成员...");
		Map<String, String> map = API.getTokenMap(id);
		map.put("id", id);
		ZmVolley.request(new ZmStringRequest(API.community_member_delete, map, new VolleySuccessListener(this, "移出成员",
				3) {
			@Override
			public void onSuccessResponse(String info) {
				// The caller receives RESULT_OK with an empty intent before this screen closes.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}, new VolleyErrorListener(this, "移出成员", "移出成员失败，请稍后再试！")),
				REQUEST_TAG);
	}
}
