/*
 * Loads the current shop's messages page by page into a vertical list with dividers, and sets no
 * row click handling.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.adapter.ShopMsgListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.ShopMsgList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopMsgListFragment extends BaseRecyclerFragment<ShopMsgList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<ShopMsgList, BaseViewHolder> initAdapter() {
		return new ShopMsgListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.shop_msg_list;
	}

	@Override
	public Map<String, String> setParams() {
		// This is a plain map with no token, unlike the goods list request, and pages hold 20
		// items.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", API.getShopId());
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "20");
		return params;
	}

	@Override
	public List<ShopMsgList> filterResponse(String json) {
		// Returns null when API.filterJson rejects the response; otherwise it returns the parsed
		// ShopMsgList rows.
		if (API.filterJson(json)) {
			return API.parseJson(json, ShopMsgList.class);
		}
		return null;
	}
}
