/*
 * Supplies a base recycler fragment with a vertical, divider-separated list of nearby messages,
 * parsing each response straight into NearbyMsgList items when API.filterJson accepts it and
 * returning null otherwise. The fragment registers itself as the adapter's click and long-click
 * listener. A tap opens NearbyMsgDetailsActivity with the tapped item's ID as the "id" extra,
 * while long presses are left unhandled.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.NearbyMsgListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.NearbyMsgList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public abstract class NearbyMsgListFragment extends BaseRecyclerFragment<NearbyMsgList>
		implements BaseQuickAdapter.OnItemClickListener,
		BaseQuickAdapter.OnItemLongClickListener {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<NearbyMsgList, BaseViewHolder> initAdapter() {
		NearbyMsgListAdapter mAdapter = new NearbyMsgListAdapter(R.layout.item_nearby_msg_list, dataList);
		// The registrations wire the adapter's taps to this fragment's onItemClick and
		// onItemLongClick methods.
		mAdapter.setOnItemClickListener(this);
		mAdapter.setOnItemLongClickListener(this);
		return mAdapter;
	}

	@Override
	public List<NearbyMsgList> filterResponse(String response) {
		return API.filterJson(response) ? API.parseJson(response, NearbyMsgList.class) : null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// The position indexes dataList, the same list handed to the adapter, so it maps directly
		// to the tapped item.
		NearbyMsgList item = dataList.get(position);
		startActivity(new Intent(mActivity, NearbyMsgDetailsActivity.class)
				.putExtra("id", item.ID));
	}

	@Override
	public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		// Returning false reports the long press as not consumed.
		return false;
	}

}
