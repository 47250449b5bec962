/*
 * Lists the current user's integral goods page by page in a vertical list with dividers. No
 * child-click listener is set on the adapter here.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.adapter.UserCoinGoodsListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.UserCoinGoodsList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCoinGoodsListFragment extends BaseRecyclerFragment<UserCoinGoodsList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserCoinGoodsList, BaseViewHolder> initAdapter() {
		UserCoinGoodsListAdapter mAdapter = new UserCoinGoodsListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.my_goods_integral_list;
	}

	@Override
	public Map<String, String> setParams() {
		// The request is keyed by the user id with no token map, and pages hold 20 rows.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "20");
		return params;
	}

	@Override
	public List<UserCoinGoodsList> filterResponse(String json) {
		// When API.filterJson rejects the JSON, this returns null instead of an empty list;
		// otherwise the rows are parsed as UserCoinGoodsList.
		if (API.filterJson(json)) {
			return API.parseJson(json, UserCoinGoodsList.class);
		}
		return null;
	}
}
