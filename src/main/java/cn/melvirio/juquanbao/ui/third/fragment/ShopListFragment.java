/*
 * Supplies the list setup for a shop list: a vertical linear layout, list dividers, a
 * ShopListAdapter over the inherited dataList, and parsing of each server response into ShopList
 * items. The class is abstract, so a concrete subclass completes what BaseRecyclerFragment
 * requires.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.adapter.ShopListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.ShopList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public abstract class ShopListFragment extends BaseRecyclerFragment<ShopList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<ShopList, BaseViewHolder> initAdapter() {
		// The adapter gets 0 as its layout id and is built over dataList, the list the base class
		// holds.
		ShopListAdapter mAdapter = new ShopListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public List<ShopList> filterResponse(String response) {
		// Returns null when filterJson rejects the response, and otherwise the parsed ShopList
		// items.
		return API.filterJson(response) ? API.parseJson(response, ShopList.class) : null;
	}
}
