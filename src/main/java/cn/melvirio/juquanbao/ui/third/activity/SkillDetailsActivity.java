/*
 * Shows one skill's details. The intent's id is sent, with the user id and stored coordinates, to
 * the microblog info request, and the first returned SkillList becomes dataBean. A
 * SkillDetailsFragment renders that record, and the collect icon reflects it. The buttons and
 * icons act on dataBean only after login and once it has loaded. addCollectSuccess updates the
 * local count, state and icon and posts a SkillState event.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.SkillList;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.dialog.ShareMicroblogDialog;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.fragment.SkillDetailsFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 技能详情
 * 
 */
public class SkillDetailsActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_chat_service;
	private RelativeLayout rl_buy_skill;

	private ImageView iv_collect, iv_share;

	private SkillDetailsFragment fragment;

	/**
	 * Holds the first record of the detail response and stays null until it arrives, so every
	 * click before then does nothing.
	 */
	private SkillList dataBean;

	private String id;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		// Without an id there is nothing to query, so the screen closes.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_skill_details);
	}

	@Override
	public void initView() {
		rl_buy_skill = (RelativeLayout) findViewById(R.id.rl_buy_skill);
		rl_chat_service = (RelativeLayout) findViewById(R.id.rl_chat_service);

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);

		rl_buy_skill.setOnClickListener(this);
		rl_chat_service.setOnClickListener(this);

		iv_share.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("id", id);// 动态id
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		ZmVolley.request(new ZmStringRequest(API.microblog_info, params,
				new VolleyDatasListener<SkillList>(this, "技能详情", SkillList.class) {
			@Override
			public void onDatasResponse(List<SkillList> datas) {
				if (datas != null && datas.size() > 0) {
					dataBean = datas.get(0);
					// The fragment is built only once, so a later fetch, such as the one after
					// login, keeps it and only refreshes the collect icon from the new record.
					if (fragment == null) {
						fragment = new SkillDetailsFragment(dataBean);
						mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commitAllowingStateLoss();
					}
					iv_collect.setImageResource(TextUtils.equals(dataBean.CollectionState, "1") ? R.drawable.ic_menu_collect_selected
							: R.drawable.ic_menu_collect_normal);
				}
			}
		}, new VolleyErrorListener(this, "技能详情")), REQUEST_TAG);
	}

	@Override
	public void onClick(View v) {
		// Login is checked before dataBean, so a guest is sent to login even while the data is
		// still loading.
		if (isLogin()) {
			if (dataBean != null) {
				switch (v.getId()) {
				case R.id.rl_buy_skill:
					if (TextUtils.equals(dataBean.UserID, API.getUserId())) {// 不能购买自己技能
						AtyUtils.showShort(mActivity, "不能购买自己技能", false);
					} else {
						startActivity(new Intent(mActivity, AddOrderSkillActivity.class).putExtra("skill", dataBean));
					}
					break;
				case R.id.rl_chat_service:
					// The chat peer id is the owner's UserID with "jqb" in front, so user 42
					// becomes "jqb42".
					ChatActivity.navToFriend(mActivity, "jqb" + dataBean.UserID, dataBean.UserID, false, null, null);
					break;
				case R.id.iv_share:
					new ShareMicroblogDialog(mActivity).showShareMicroblogDialog(dataBean.Title, API.IMAGE_URL
							+ dataBean.getImageCover(), dataBean.ID, dataBean.CategoryID1_Name, dataBean.GroupSign
							+ "");
					break;
				case R.id.iv_collect:
					// Collecting goes through the fragment, which is set whenever dataBean is,
					// because both are assigned in the same response.
					fragment.addCollect();
					break;
				}
			}
		} else {
			toLoginActivity();
		}
	}

	public void addCollectSuccess(String id, boolean isAdd) {
		// Code 7 marks the skill as collected and 8 as uncollected, so subscribers can update
		// their own copies of this skill id.
		BusProvider.getInstance().post(new SkillState(isAdd ? 7 : 8, id));
		if (dataBean != null) {
			if (isAdd) {
				// The count is adjusted locally instead of fetched again. A count of 3 with isAdd
				// true becomes 4 with state "1", and the icon turns selected.
				dataBean.CollectionCount = dataBean.CollectionCount + 1;
				dataBean.CollectionState = "1";
			} else {
				dataBean.CollectionCount = dataBean.CollectionCount - 1;
				dataBean.CollectionState = "0";
			}
			iv_collect.setImageResource(TextUtils.equals(dataBean.CollectionState, "1") ? R.drawable.ic_menu_collect_selected
					: R.drawable.ic_menu_collect_normal);
		}
	}

	@Override
	public void toLoginSuccess(Intent data) {
		// Fetches again so the collection state matches the user who has just logged in.
		initData();
	}
}
