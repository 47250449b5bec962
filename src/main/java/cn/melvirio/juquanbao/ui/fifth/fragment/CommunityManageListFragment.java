/*
 * Lists the communities for one proprieter id, 20 per page. It keeps their member and topic counts
 * current from CommunityState bus events without reloading. The handler finds the matching row,
 * changes its count in place and redraws only that row.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvirio.juquanbao.adapter.CommunityManageListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.CommunityManageList;
import cn.melvirio.juquanbao.model.CommunityState;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityManageListFragment extends BaseRecyclerFragment<CommunityManageList> {

	/**
	 * Defaults to an empty string so the request parameter is not null when the no-argument
	 * constructor is used.
	 */
	private String proprieterid = "";

	public CommunityManageListFragment() {
		super();
	}

	public CommunityManageListFragment(String proprieterid) {
		super();
		this.proprieterid = proprieterid;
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
	public BaseQuickAdapter<CommunityManageList, BaseViewHolder> initAdapter() {
		CommunityManageListAdapter mAdapter = new CommunityManageListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.community_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("proprieterid", proprieterid);
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "20");
		return params;
	}

	@Override
	public List<CommunityManageList> filterResponse(String json) {
		return API.filterJson(json) ? API.parseJson(json, CommunityManageList.class) : null;
	}

	@Subscribe
	public void updateCommunityState(CommunityState state) {
		int position = -1;
		CommunityManageList dataBean = null;
		// Finds the first row whose ID matches the event; with no match, nothing changes.
		for (int i = 0; i < dataList.size(); i++) {
			CommunityManageList data = dataList.get(i);
			if (TextUtils.equals(data.ID, state.id)) {
				position = i;
				dataBean = data;
				break;
			}
		}
		if (dataBean != null) {
			// Type 1 adds one member, type 2 removes one, type 3 adds state.count and type 4 adds
			// one topic. Other types change nothing but still redraw the row.
			switch (state.type) {
			case 1:
				dataBean.PeopleCount += 1;
				break;
			case 2:
				dataBean.PeopleCount -= 1;
				break;
			case 3:
				dataBean.PeopleCount += state.count;
				break;
			case 4:
				dataBean.TopicCount += 1;
				break;
			}
			// Adapter positions count header rows, so with one header the list item at index 2 is
			// redrawn at adapter position 3.
			adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
		}
	}
}
