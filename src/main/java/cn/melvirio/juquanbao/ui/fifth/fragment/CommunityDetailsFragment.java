/*
 * Shows one community's details in a list header and, below it, the pending membership
 * applications, which can be approved one at a time. The community comes in through the
 * constructor and feeds the header, the request parameter and both header links. Approving an
 * application sends a verify request. On success the row is removed and a CommunityState event is
 * posted, which this fragment's own bus handler and other screens use to update member counts.
 * Header text views exist only after initHeaderView, so the bus handler checks them before
 * writing.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.CommunityMemberApplyListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.CommunityDetails;
import cn.melvirio.juquanbao.bean.CommunityMemberList;
import cn.melvirio.juquanbao.model.CommunityState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.CommunityMemberListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.TopicManageActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class CommunityDetailsFragment extends BaseRecyclerFragment<CommunityMemberList> implements
		BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

	/**
	 * The community shown by this screen. It is null when the no-argument constructor is used;
	 * then the header stays blank, header taps are ignored and an empty community id is requested.
	 */
	private CommunityDetails dataBean;
	private View headerView;
	private TextView tv_community_name, tv_community_people, tv_community_address,
			tv_community_topic;

	public CommunityDetailsFragment() {
		super();
	}

	public CommunityDetailsFragment(CommunityDetails dataBean) {
		super();
		this.dataBean = dataBean;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<CommunityMemberList, BaseViewHolder> initAdapter() {
		CommunityMemberApplyListAdapter mAdapter = new CommunityMemberApplyListAdapter(0, dataList);
		mAdapter.setOnItemChildClickListener(this);
		return mAdapter;
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public String setUrl() {
		return API.community_member_apply_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends an empty id when no community was supplied.
		params.put("communityid", dataBean == null ? "" : dataBean.ID);
		return params;
	}

	@Override
	public List<CommunityMemberList> filterResponse(String json) {
		return API.filterJson(json) ? API.parseJson(json, CommunityMemberList.class) : null;
	}

	@Override
	public void initHeaderView(BaseQuickAdapter<CommunityMemberList, BaseViewHolder> adapter) {
		// Drops any earlier header before inflating a new one, so repeated calls leave exactly one
		// header on the adapter.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_community_details_header, null);
		tv_community_name = (TextView) headerView.findViewById(R.id.tv_community_name);
		tv_community_people = (TextView) headerView.findViewById(R.id.tv_community_people);
		tv_community_address = (TextView) headerView.findViewById(R.id.tv_community_address);
		tv_community_topic = (TextView) headerView.findViewById(R.id.tv_community_topic);

		tv_community_people.setOnClickListener(this);
		tv_community_topic.setOnClickListener(this);

		if (dataBean != null) {
			tv_community_name.setText(dataBean.Name);
			// The member count reads as current over limit, e.g. 12 members with a limit of 50
			// shows "12/50". The address is the region text followed directly by the address text,
			// with no separator.
			tv_community_people.setText(dataBean.PeopleCount + "/" + dataBean.LimitCount);
			tv_community_address.setText(dataBean.RegionDesc + dataBean.AddrDesc);
			tv_community_topic.setText(dataBean.TopicCount + "");
		}

		adapter.addHeaderView(headerView);
	}

	@Override
	public void onClick(View v) {
		// The member count opens the member list and the topic count opens topic management, both
		// keyed by the community ID.
		if (dataBean != null) {
			switch (v.getId()) {
			case R.id.tv_community_people:
				startActivity(new Intent(mActivity, CommunityMemberListActivity.class).putExtra("id",
						dataBean.ID).putExtra("name", dataBean.Name));
				break;
			case R.id.tv_community_topic:
				startActivity(new Intent(mActivity, TopicManageActivity.class).putExtra("proprieteid",
						dataBean.ID));
				break;
			}
		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
		CommunityMemberList item = dataList.get(position);
		switch (view.getId()) {
		case R.id.iv_agree:
			agreeApply(position, item.ID);
			break;
		}
	}

	private void agreeApply(final int position, String id) {
		showLoading("正在同意申请...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("id", id);
		// Marks the application as approved by sending the fixed verification-state value.
		params.put("vstate", "通过");
		ZmStringRequest request = new ZmStringRequest(API.community_member_apply_verify, params,
				new VolleySuccessListener(this, "同意申请", 3) {

					@Override
					public void onSuccessResponse(String response) {
						if (dataBean != null) {
							// Posts event type 1 so member counts, including this header via
							// updateCommunityState, go up by one.
							BusProvider.getInstance().post(new CommunityState(1, dataBean.ID));
						}
						// Removes the row at the position captured at tap time, then hands the
						// same list back to the adapter to redraw.
						dataList.remove(position);
						adapter.setNewData(dataList);
					}
				}, new VolleyErrorListener(this, "同意申请", "同意申请失败，请稍后再试！"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	/** 社区相关 人数变化、话题数加一 */
	@Subscribe
	public void updateCommunityState(CommunityState state) {
		// Events for other communities are ignored. Types 1 and 2 add or subtract one member, type
		// 3 adds state.count and type 4 adds one topic. The field changes even when the header
		// view is not yet built, so a header built later shows the new value.
		if (dataBean != null && TextUtils.equals(dataBean.ID, state.id)) {
			switch (state.type) {
			case 1:// 人数加一
				dataBean.PeopleCount = dataBean.PeopleCount + 1;
				if (tv_community_people != null) {
					tv_community_people.setText(dataBean.PeopleCount + "/" + dataBean.LimitCount);
				}
				break;
			case 2:// 人数减一
				dataBean.PeopleCount = dataBean.PeopleCount - 1;
				if (tv_community_people != null) {
					tv_community_people.setText(dataBean.PeopleCount + "/" + dataBean.LimitCount);
				}
				break;
			case 3:// 人数增加指定数量
				dataBean.PeopleCount = dataBean.PeopleCount + state.count;
				if (tv_community_people != null) {
					tv_community_people.setText(dataBean.PeopleCount + "/" + dataBean.LimitCount);
				}
				break;
			case 4:// 话题加一
				dataBean.TopicCount = dataBean.TopicCount + 1;
				if (tv_community_topic != null) {
					tv_community_topic.setText(dataBean.TopicCount + "");
				}
				break;
			}
		}
	}
}
