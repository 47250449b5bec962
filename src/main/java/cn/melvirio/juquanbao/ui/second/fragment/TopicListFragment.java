/*
 * Shows topics as a two-column grid, loaded page by page: either one community's topics or the
 * system topic list, chosen by isSystem. setUrl, setParams and filterResponse supply the endpoint,
 * the page query and the parsed reply to the base recycler fragment. The three constructor flags
 * also steer onItemClick. A system topic is added to the community over the network, a returnable
 * topic goes back to the calling activity as a result, and otherwise the topic's feed opens.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.TopicListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.TopicList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.TopicDynamicActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class TopicListFragment extends BaseRecyclerFragment<TopicList> implements
		BaseQuickAdapter.OnItemClickListener {

	/**
	 * Selects the system topic endpoint, and makes a tap add the topic to the community instead of
	 * returning or opening it.
	 */
	protected boolean isSystem;
	/**
	 * Read only when isSystem is false; a tap then hands the topic back to the calling activity
	 * instead of opening its feed.
	 */
	protected boolean isReturn;
	/**
	 * Community id, sent as communityid in the list query (non-system only) and in the add
	 * request, and also passed to API.getTokenMap.
	 */
	protected String proprieteid;

	/**
	 * Leaves both flags false and proprieteid null, so a tap opens the topic feed.
	 */
	public TopicListFragment() {
		super();
	}

	public TopicListFragment(boolean isSystem, boolean isReturn,
			String proprieteid) {
		this.isSystem = isSystem;
		this.isReturn = isReturn;
		this.proprieteid = proprieteid;
	}

	@Override
	public void setRefreshView() {
		refreshView.setBackgroundColor(ContextCompat.getColor(mActivity,
				R.color.colorBgLighterGray));
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new GridLayoutManager(mActivity, 2);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		GridItemDecoration2 decor = new GridItemDecoration2(mActivity, adapter, true);
		decor.setDecorationColorRes(R.color.colorBgLighterGray);
		decor.setDecorationHeightRes(R.dimen.padding_big);
		return decor;
	}

	@Override
	public BaseQuickAdapter<TopicList, BaseViewHolder> initAdapter() {
		TopicListAdapter mAdapter = new TopicListAdapter(R.layout.item_topic_list, dataList);
		mAdapter.setOnItemClickListener(this);
		return mAdapter;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		final TopicList data = dataList.get(position);
		if (isSystem) {
			showLoading("正在添加话题...");
			// Starts from the token map built for this community, then adds the community and
			// topic ids that the add request needs.
			Map<String, String> params = API.getTokenMap(proprieteid);
			params.put("communityid", proprieteid);
			params.put("topicid", data.ID);
			ZmVolley.request(new ZmStringRequest(
					API.community_topic_add2, params,
					new VolleySuccessListener(this, "添加话题", 3) {
						@Override
						public void onSuccessResponse(String response) {
							// RESULT_OK with an empty Intent tells the caller a topic was added;
							// the topic itself is not returned on this path.
							getActivity().setResult(Activity.RESULT_OK,
									new Intent());
							getActivity().finish();
						}
					}, new VolleyErrorListener(this, "添加话题", "添加话题失败，请稍后再试！")),
					REQUEST_TAG);
		} else {
			if (isReturn) {
				// Returns the tapped TopicList under the extra "topic", so the caller reads it
				// from the result Intent.
				getActivity().setResult(Activity.RESULT_OK,
						new Intent().putExtra("topic", data));
				getActivity().finish();
			} else {
				// Uses the topic's own CommunityID, not proprieteid, when opening its feed.
				startActivity(new Intent(mActivity, TopicDynamicActivity.class)
						.putExtra("proprieteid", data.CommunityID).putExtra(
								"topicid", data.ID));
			}
		}
	}

	@Override
	public String setUrl() {
		// 系统话题列表
		if (isSystem) {
			return API.community_topic_list2;
		}
		return API.community_topic_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The system list is not scoped to a community, so communityid is sent only for a
		// community's own topics.
		if (!isSystem) {
			params.put("communityid", proprieteid);
		}
		params.put("pageindex", pageindex + "");
		// Twelve items per page fill six rows of the two-column grid.
		params.put("pagesize", 12 + "");
		return params;
	}

	@Override
	public List<TopicList> filterResponse(String response) {
		// A reply that fails API.filterJson yields null instead of a list.
		if (API.filterJson(response)) {
			return API.parseJson(response, TopicList.class);
		}
		return null;
	}
}
