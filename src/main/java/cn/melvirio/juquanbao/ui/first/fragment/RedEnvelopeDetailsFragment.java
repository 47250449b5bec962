/*
 * Displays one red-envelope post as a header above the paged comment list inherited from
 * DynamicTalkListFragment, with a bottom bar for writing a comment. The header is filled from the
 * RedEnvelopeDetails bean passed at construction, and it separately loads the avatars of users who
 * claimed the envelope. Praise and comment actions go to a DynamicPresenter created in
 * initPresenter. Its DynamicView success callbacks update the same bean's counters and the header
 * views, so the bean is the state shared between the header and the presenter. Most actions do
 * nothing when the bean is null, as it is after the no-argument constructor.
 */
package cn.melvirio.juquanbao.ui.first.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.GridImageAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.DynamicTalkList;
import cn.melvirio.juquanbao.bean.RedEnvelopeDetails;
import cn.melvirio.juquanbao.bean.RedEnvelopeUserList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.ui.first.activity.RedEnvelopeUserListActivity;
import cn.melvirio.juquanbao.ui.second.fragment.DynamicTalkListFragment;
import cn.melvirio.juquanbao.view.DynamicView;
import cn.melvirio.juquanbao.widget.UserSexAgeView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class RedEnvelopeDetailsFragment extends DynamicTalkListFragment implements DynamicView, View.OnClickListener {

	/**
	 * This bean is mutable and shared: the success callbacks edit its counts in place, so the
	 * header text and later clicks see the new values.
	 */
	private RedEnvelopeDetails item;

	public RedEnvelopeDetailsFragment() {
	}

	public RedEnvelopeDetailsFragment(RedEnvelopeDetails item) {
		this.item = item;
	}

	@Override
	public String setUrl() {
		return API.redenvelope2_forum_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Without a bean the id parameter is left out entirely, not sent empty.
		if (item != null) {
			params.put("id", item.ID);
		}
		params.put("userid", API.getUserId());
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
	}

	private View headerView;

	private ImageView iv_user_avatar, iv_more_user;
	private TextView tv_user_name, tv_user_amount;
	private UserSexAgeView tv_user_age;
	private TextView tv_dynamic_content;
	private GridView gv_dynamic_images;
	private TextView tv_dynamic_time;
	private TextView tv_read_count, tv_comment_count, tv_praise_count;
	private RecyclerView rv_user;
	private TextView tv_talk_count;

	@Override
	public void initHeaderView(BaseQuickAdapter<DynamicTalkList, BaseViewHolder> adapter) {
		// Any earlier header is detached before a new one is inflated, so repeated calls leave
		// only one header. The view fields below are then reassigned to the new header's views.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}

		headerView = View.inflate(mActivity, R.layout.fragment_red_envelope_details_header, null);
		iv_user_avatar = (ImageView) headerView.findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
		tv_user_amount = (TextView) headerView.findViewById(R.id.tv_user_amount);
		tv_user_age = (UserSexAgeView) headerView.findViewById(R.id.tv_user_age);
		tv_dynamic_content = (TextView) headerView.findViewById(R.id.tv_dynamic_content);
		gv_dynamic_images = (GridView) headerView.findViewById(R.id.gv_dynamic_images);
		tv_dynamic_time = (TextView) headerView.findViewById(R.id.tv_dynamic_time);
		tv_read_count = (TextView) headerView.findViewById(R.id.tv_read_count);
		tv_comment_count = (TextView) headerView.findViewById(R.id.tv_comment_count);
		tv_praise_count = (TextView) headerView.findViewById(R.id.tv_praise_count);
		rv_user = (RecyclerView) headerView.findViewById(R.id.rv_user);
		rv_user.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		iv_more_user = (ImageView) headerView.findViewById(R.id.iv_more_user);
		headerView.findViewById(R.id.ll_user).setOnClickListener(this);
		tv_talk_count = (TextView) headerView.findViewById(R.id.tv_talk_count);

		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar);
			tv_user_name.setText(item.NickName);
			// Amount2 is formatted by get2Point and followed by the yuan sign.
			tv_user_amount.setText(AtyUtils.get2Point(item.Amount2) + "元");
			tv_user_age.setUserSexAge(item.getSex(), item.getAge());
			tv_dynamic_content.setText(item.TextCon);
			if (!TextUtils.isEmpty(item.PicCon)) {
				// PicCon is a comma-separated list of relative image paths; for example
				// "a.jpg,b.jpg" becomes two URLs, each prefixed with IMAGE_URL. An empty PicCon
				// hides the grid.
				String[] pics = item.PicCon.split(",");
				List<String> itemList = new ArrayList<String>();
				for (int i = 0; i < pics.length; i++) {
					itemList.add(API.IMAGE_URL + pics[i]);
				}
				gv_dynamic_images.setAdapter(new GridImageAdapter(mActivity, itemList));
				gv_dynamic_images.setVisibility(View.VISIBLE);
			} else {
				gv_dynamic_images.setVisibility(View.GONE);
			}
			tv_dynamic_time.setText(item.AddTime);
			tv_read_count.setText(item.ViewCount + "");
			tv_comment_count.setText(item.ForumCount + "");
			// The comment heading reads 评论(N条), where N is the same ForumCount shown beside the
			// comment icon.
			tv_talk_count.setText("评论(" + item.ForumCount + "条)");
			tv_praise_count.setText(item.VoteCount + "");
			// The selected praise drawable appears only when VoteState is 1; any other value shows
			// the normal one.
			tv_praise_count.setCompoundDrawablesRelativeWithIntrinsicBounds(item.VoteState == 1 ? R.drawable.redenvelope_praise_selected
					: R.drawable.redenvelope_praise_normal, 0, 0, 0);

			// The claimed-users request starts only after the header views exist, because its
			// response writes into rv_user.
			getRedEnvelopeUserList(item.ID);
		}

		// These listeners are set even when item is null; onClick then ignores the click.
		tv_praise_count.setOnClickListener(this);
		iv_more_user.setOnClickListener(this);
		adapter.addHeaderView(headerView);
	}

	/**
	 * Posts the envelope id to the claim-log endpoint. On success it fills the horizontal rv_user
	 * row with one avatar per claimer; errors go to a VolleyErrorListener with the same label.
	 */
	private void getRedEnvelopeUserList(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		ZmVolley.request(new ZmStringRequest(API.redenvelope2_logger_list, params,
				new VolleyDatasListener<RedEnvelopeUserList>(this, "已领取用户", RedEnvelopeUserList.class) {
			@Override
			public void onDatasResponse(List<RedEnvelopeUserList> datas) {
				// Each response builds a new adapter, replacing whatever the row showed before.
				rv_user.setAdapter(new BaseQuickAdapter<RedEnvelopeUserList, BaseViewHolder>(
						R.layout.item_red_envelope_user_list_avatar, datas) {
					@Override
					protected void convert(BaseViewHolder helper, RedEnvelopeUserList item) {
						// This local variable shadows the header's iv_user_avatar field, and item
						// here is the claimer, not the envelope.
						ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
						MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar);
						iv_user_avatar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping any claimer avatar acts like tapping the more-users
								// arrow, opening the full claimer list.
								RedEnvelopeDetailsFragment.this.onClick(iv_more_user);
							}
						});
					}
				});
			}
		}, new VolleyErrorListener(this, "已领取用户")));
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored when there is no bean, because both actions need its id or the
		// bean itself.
		if (item != null) {
			switch (v.getId()) {
			case R.id.tv_praise_count:
				((DynamicPresenter) mPresenter).addPraise(item.ID, item.VoteState == 1 ? false : true, 2);
				break;
			case R.id.ll_user:
			case R.id.iv_more_user:
				// The whole bean goes to the list activity under the extra key "data".
				startActivity(new Intent(mActivity, RedEnvelopeUserListActivity.class).putExtra("data", item));
				break;
			}
		}
	}

	@Override
	public PullToRefreshPresenter initPresenter() {
		// The presenter is stored in mPresenter, which the click handlers cast back to
		// DynamicPresenter.
		mPresenter = new DynamicPresenter();
		return mPresenter;
	}

	@Override
	public void onAttachView() {
		super.onAttachView();
		// Attaches this fragment as the presenter's view, so the success callbacks below are
		// delivered here.
		mPresenter.onAttach(this);
	}

	private View bottomView;

	@Override
	public void initBottomView() {
		// As with the header, any previous bottom bar is removed before a new one is inflated.
		if (bottomView != null) {
			bottomLayout.removeView(bottomView);
			bottomView = null;
		}

		bottomView = View.inflate(mActivity, R.layout.fragment_dynamic_details_bottom, null);
		bottomView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item == null) {
					return;
				}
				// Writing a comment requires a login; otherwise the user is sent to the login
				// screen.
				if (isLogin()) {
					((DynamicPresenter) mPresenter).addTalk(mActivity, item.ID, true);
				} else {
					toLoginActivity();
				}
			}
		});

		bottomLayout.addView(bottomView);
	}

	@Override
	public void addReadCountSuccess(String id) {
		// Counts change only when the callback's id matches this bean, so callbacks for other
		// posts are ignored. The view null checks cover a callback that arrives before the header
		// exists.
		if (item != null && TextUtils.equals(item.ID, id)) {
			item.ViewCount++;
			if (tv_read_count != null) {
				tv_read_count.setText(item.ViewCount + "");
			}
		}
	}

	@Override
	public void addCollectSuccess(String id, boolean isAdd) {

	}

	@Override
	public void addPraiseSuccess(String id, boolean isAdd) {
		if (item != null && TextUtils.equals(item.ID, id)) {
			// Example: with VoteCount 5 and VoteState 0, an add gives 6 and state 1 and switches
			// to the selected icon; a later removal returns the values to 5 and 0.
			if (isAdd) {
				item.VoteCount++;
				item.VoteState = 1;
			} else {
				item.VoteCount--;
				item.VoteState = 0;
			}
			if (tv_praise_count != null) {
				tv_praise_count.setText(item.VoteCount + "");
				tv_praise_count.setCompoundDrawablesRelativeWithIntrinsicBounds(item.VoteState == 1 ? R.drawable.redenvelope_praise_selected
						: R.drawable.redenvelope_praise_normal, 0, 0, 0);
			}
		}
	}

	@Override
	public void addTalkSuccess(String id, String content) {
		if (item != null && TextUtils.equals(item.ID, id)) {
			item.ForumCount++;
			if (tv_comment_count != null) {
				tv_comment_count.setText(item.ForumCount + "");
			}
			if (tv_talk_count != null) {
				tv_talk_count.setText("评论(" + item.ForumCount + "条)");
			}
			// After both comment counters are bumped, the list is reloaded so the new comment
			// appears.
			refresh();
		}
	}

	@Override
	public void addReplySuccess(String id, String talk_id, String to_user_id, String to_user_name, String content) {

	}
}
