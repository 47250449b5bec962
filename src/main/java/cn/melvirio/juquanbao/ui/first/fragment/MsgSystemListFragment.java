/*
 * Shows a paged list of MsgSystemList rows using the same hook pattern, but the endpoint depends
 * on a type given at construction. The base fragment's hooks supply the layout manager, an adapter
 * over dataList, the URL, the page parameters and the response parsing.
 */
package cn.melvirio.juquanbao.ui.first.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.MsgSystemListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.MsgSystemList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgSystemListFragment extends BaseRecyclerFragment<MsgSystemList> {

	private int type;// selects which message list endpoint is queried

	/**
	 * The no-argument constructor leaves type at 0, and setUrl maps 0 to msg_list2.
	 */
	public MsgSystemListFragment() {
	}

	public MsgSystemListFragment(int type) {
		this.type = type;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<MsgSystemList, BaseViewHolder> initAdapter() {
		MsgSystemListAdapter mAdapter = new MsgSystemListAdapter(R.layout.item_msg_system_list, dataList);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		// Only type 1 selects msg_list; every other value, including the default 0, selects
		// msg_list2.
		return type == 1 ? API.msg_list
				: API.msg_list2;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<MsgSystemList> filterResponse(String response) {
		// When filterJson rejects the response, null is returned rather than an empty list.
		return API.filterJson(response) ? API.parseJson(response, MsgSystemList.class) : null;
	}
}
