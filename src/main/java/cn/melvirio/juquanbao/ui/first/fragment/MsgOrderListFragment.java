/*
 * Shows a paged vertical list of MsgOrderList rows by filling in the hooks of its base recycler
 * fragment: a layout manager, an adapter bound to the inherited dataList, the endpoint, the
 * parameters for the current page, and the parsing of the raw response into beans.
 */
package cn.melvirio.juquanbao.ui.first.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.MsgOrderListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.MsgOrderList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgOrderListFragment extends BaseRecyclerFragment<MsgOrderList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<MsgOrderList, BaseViewHolder> initAdapter() {
		MsgOrderListAdapter mAdapter = new MsgOrderListAdapter(R.layout.item_msg_order_list, dataList);
		return mAdapter;
	}
	
	@Override
	public String setUrl() {
		return API.msg_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		// pageindex is inherited state; each request sends it along with a fixed page size of 10.
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<MsgOrderList> filterResponse(String response) {
		// When filterJson rejects the response, null is returned rather than an empty list.
		return API.filterJson(response) ? API.parseJson(response, MsgOrderList.class) : null;
	}
}
