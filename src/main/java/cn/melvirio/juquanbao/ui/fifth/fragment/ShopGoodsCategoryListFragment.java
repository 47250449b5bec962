/*
 * Shows the current shop's goods categories from API.shop_cate_list as a vertical list, on top of
 * BaseRecyclerFragment. Only the shop id is sent, with no pageindex or pagesize, unlike the paged
 * coin lists. setRefreshMode returns false to the base class. An Otto ShopGoodsCategoryState event
 * triggers refresh() to request the categories again.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.ShopGoodsCategoryListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.ShopGoodsCategoryList;
import cn.melvirio.juquanbao.model.ShopGoodsCategoryState;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGoodsCategoryListFragment extends BaseRecyclerFragment<ShopGoodsCategoryList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		ListItemDecoration decor = new ListItemDecoration(mActivity);
		// Gaps between rows get the padding_normal height and the colorBgLighterGray colour.
		decor.setDecorationHeightRes(R.dimen.padding_normal);
		decor.setDecorationColorRes(R.color.colorBgLighterGray);
		return decor;
	}

	@Override
	public BaseQuickAdapter<ShopGoodsCategoryList, BaseViewHolder> initAdapter() {
		return new ShopGoodsCategoryListAdapter(0, dataList);
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public String setUrl() {
		return API.shop_cate_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The shop id is the only parameter, so the request carries no paging fields.
		params.put("shopid", API.getShopId());
		return params;
	}

	@Override
	public List<ShopGoodsCategoryList> filterResponse(String json) {
		// A reply that fails API.filterJson yields null instead of a list.
		return API.filterJson(json) ? API.parseJson(json, ShopGoodsCategoryList.class) : null;
	}

	/**
	 * Otto delivers events here only while this fragment is registered on the bus. The event's
	 * fields are not read; any posted ShopGoodsCategoryState just calls refresh().
	 */
	@Subscribe
	public void updateShopGoodsCategoryState(ShopGoodsCategoryState state) {
		refresh();
	}
}
