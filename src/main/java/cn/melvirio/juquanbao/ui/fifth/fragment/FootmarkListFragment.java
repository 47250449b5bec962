/*
 * Shows the current user's footmark (history) list in one of three kinds picked by the integer
 * "type" argument: kind 2 is a single-column list, and kinds 3 and 4 are two-column grids. The
 * fragment supplies the base recycler fragment with a layout manager, decoration, adapter, request
 * URL, paging parameters and JSON parsing, all keyed on that same type. Tapping an item opens the
 * details screen that matches the kind. Otto bus events either bump one item's read count in place
 * or reload the whole list.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.FootmarkListAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.FootmarkList;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fourth.activity.VideoDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SkillDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootmarkListFragment extends BaseRecyclerFragment<FootmarkList>
		implements BaseQuickAdapter.OnItemClickListener {

	/**
	 * List kind taken from the arguments; the layout, request parameters, parsed items and click
	 * target all depend on it.
	 */
	private int type;

	public FootmarkListFragment() {
	}

	public FootmarkListFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	/**
	 * Reading type here means it is restored both from the one-argument constructor and when
	 * Android recreates the fragment through the empty constructor and re-applies the saved
	 * arguments.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.type = args.getInt("type");
		}
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		RecyclerView.LayoutManager manager = null;
		// Any type other than 2, 3 or 4 falls through and returns null.
		switch (type) {
		case 2:
			manager = new LinearLayoutManager(mActivity);
			break;
		case 3:
		case 4:
			manager = new GridLayoutManager(mActivity, 2);
			break;
		}
		return manager;
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		RecyclerView.ItemDecoration decor = null;
		switch (type) {
		case 2:
			decor = new ListItemDecoration(mActivity);
			break;
		case 3:
		case 4:
			// The grid decoration draws white gaps of height 8.0f between cells.
			decor = new GridItemDecoration2(mActivity, adapter, true);
			((GridItemDecoration2) decor).setDecorationColorRes(R.color.colorWhite);
			((GridItemDecoration2) decor).setDecorationHeight(8.0f);
			break;
		}
		return decor;
	}

	@Override
	public BaseQuickAdapter<FootmarkList, BaseViewHolder> initAdapter() {
		FootmarkListAdapter mAdapter = new FootmarkListAdapter(dataList);
		mAdapter.setOnItemClickListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.footmark_list;
	}

	@Override
	public Map<String, String> setParams() {
		// Example: type 3 on the first page sends type "3", pagesize "10" and the base class's
		// current pageindex, with the app-wide coordinates sent as strings.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("type", type + "");
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<FootmarkList> filterResponse(String json) {
		List<FootmarkList> datas = null;
		if (API.filterJson(json)) {
			datas = API.parseJson(json, FootmarkList.class);
		}
		// Each parsed item is stamped with the fragment's type, so every row knows which kind of
		// list fetched it; a failed filter or empty result returns null or the empty list
		// unchanged.
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).type = type;
			}
		}
		return datas;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		FootmarkList item = dataList.get(position);
		// Every kind passes the item's RelateID as the "id" extra; an unknown type does nothing on
		// click.
		switch (type) {
		case 2:
			startActivity(new Intent(mActivity, NearbyMsgDetailsActivity.class).putExtra("id", item.RelateID));
			break;
		case 3:
			startActivity(new Intent(mActivity, SkillDetailsActivity.class).putExtra("id", item.RelateID));
			break;
		case 4:
			startActivity(new Intent(mActivity, VideoDetailsActivity.class).putExtra("id", item.RelateID));
			break;
		}
	}

	@Override
	public void refresh() {
		onRefresh(refreshLayout);
	}

	@Subscribe
	public void updateSkillState(SkillState state) {
		if (state != null) {
			switch (state.type) {
			// Only the first item whose RelateID matches state.id is incremented, and the adapter
			// is notified even when nothing matched.
			case 6:// 对应条目阅读数加一
				for (int i = 0; i < dataList.size(); i++) {
					FootmarkList data = dataList.get(i);
					if (TextUtils.equals(data.RelateID, state.id)) {
						data.ReadCount += 1;
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			// Type 9 reloads the list from the server instead of patching it.
			case 9:
				onRefresh(refreshLayout);
				break;
			}
		}
	}
}
