/*
 * Supplies a base recycler fragment with a vertical list of goods forum entries and turns each
 * server response into that list. A response that passes API.filterJson is parsed as
 * GoodsForumData, and only the first parsed record is used: its total count goes to
 * setGoodsForumCount before its forum_list is returned.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.adapter.GoodsForumListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.GoodsForumData;
import cn.melvirio.juquanbao.bean.GoodsForumList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class GoodsForumListFragment extends BaseRecyclerFragment<GoodsForumList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<GoodsForumList, BaseViewHolder> initAdapter() {
		GoodsForumListAdapter mAdapter = new GoodsForumListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public List<GoodsForumList> filterResponse(String response) {
		if (API.filterJson(response)) {
			List<GoodsForumData> datas = API.parseJson(response, GoodsForumData.class);
			if (datas != null && datas.size() > 0) {
				GoodsForumData data = datas.get(0);
				setGoodsForumCount(data.total_count);
				return data.forum_list;
			}
		}
		// Null comes back when the check fails or parsing yields no records, and then the count
		// hook is not called.
		return null;
	}

	/**
	 * Empty hook that subclasses can override to receive the total count, called before the list
	 * is returned.
	 */
	public void setGoodsForumCount(int total_count) {

	}

}
