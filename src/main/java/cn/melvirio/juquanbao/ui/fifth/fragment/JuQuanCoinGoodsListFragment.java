/*
 * Loads the goods list from API.goods_integral_list in a two-column grid, on top of
 * BaseRecyclerFragment, which uses the layout manager, adapter, URL, params and parser given here.
 * Each request sends the base class's current pageindex with a fixed page size of 20.
 * filterResponse turns a reply into JuQuanCoinGoodsList items.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.adapter.JuQuanCoinGoodsListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.JuQuanCoinGoodsList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JuQuanCoinGoodsListFragment extends BaseRecyclerFragment<JuQuanCoinGoodsList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new GridLayoutManager(getActivity(), 2);
	}

	@Override
	public BaseQuickAdapter<JuQuanCoinGoodsList, BaseViewHolder> initAdapter() {
		// dataList is the base class's field, handed to the adapter together with a layout id of
		// 0.
		JuQuanCoinGoodsListAdapter mAdapter = new JuQuanCoinGoodsListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.goods_integral_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		// pageindex comes from the base class and is sent as a decimal string.
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "20");
		return params;
	}

	@Override
	public List<JuQuanCoinGoodsList> filterResponse(String json) {
		// When API.filterJson rejects the reply, null is returned rather than an empty list.
		return API.filterJson(json) ? API.parseJson(json, JuQuanCoinGoodsList.class) : null;
	}
}
