/*
 * Sets up a two-column grid of skills with a white refresh background, white gaps of 8 between
 * cells, and parsing of each response into SkillList items. Tapping a card opens
 * SkillDetailsActivity with that skill's id, and long presses are left unconsumed. The class is
 * abstract, so a concrete subclass completes what BaseRecyclerFragment requires.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.SkillListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.SkillList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.SkillDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;

import java.util.List;

public abstract class SkillListFragment extends BaseRecyclerFragment<SkillList> implements BaseQuickAdapter.OnItemClickListener,
		BaseQuickAdapter.OnItemLongClickListener {

	@Override
	public void setRefreshView() {
		refreshView.setBackgroundColor(Color.WHITE);
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new GridLayoutManager(mActivity, 2);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		// The decoration receives the inherited adapter field, which it holds alongside the colour
		// and height set below.
		GridItemDecoration2 decor = new GridItemDecoration2(mActivity, adapter, true);
		decor.setDecorationColorRes(R.color.colorWhite);
		decor.setDecorationHeight(8);
		return decor;
	}

	@Override
	public BaseQuickAdapter<SkillList, BaseViewHolder> initAdapter() {
		SkillListAdapter mAdapter = new SkillListAdapter(R.layout.item_skill_grid, dataList);
		// Registers this fragment for both kinds of click, so the adapter reports taps to
		// onItemClick and long presses to onItemLongClick.
		mAdapter.setOnItemClickListener(this);
		mAdapter.setOnItemLongClickListener(this);
		return mAdapter;
	}

	@Override
	public List<SkillList> filterResponse(String response) {
		// Returns null when filterJson rejects the response, and otherwise the parsed SkillList
		// items.
		return API.filterJson(response) ? API.parseJson(response, SkillList.class) : null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// The adapter position is used directly as an index into dataList, the same list the
		// adapter was built on.
		SkillList item = dataList.get(position);
		startActivity(new Intent(mActivity, SkillDetailsActivity.class).putExtra("id", item.ID));
	}

	@Override
	public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		// Returning false leaves the long press unconsumed, so nothing happens on this page.
		return false;
	}
}
