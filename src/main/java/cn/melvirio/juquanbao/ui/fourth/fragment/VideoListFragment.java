/*
 * Shows VideoList items in a two-column grid with white spacing, turns a server response into the
 * item list, and opens the details screen for a tapped item. The base list fragment calls these
 * init and filter hooks and owns dataList. The adapter, layout and click handling defined here all
 * read that same dataList.
 */
package cn.melvirio.juquanbao.ui.fourth.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.VideoListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.VideoList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fourth.activity.VideoDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;

import java.util.List;

public abstract class VideoListFragment extends BaseRecyclerFragment<VideoList> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new GridLayoutManager(mActivity, 2);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        // The decoration is given the adapter field, so the adapter must already be set when the
        // base class asks for the decoration.
        GridItemDecoration2 decor = new GridItemDecoration2(mActivity, adapter, true);
        decor.setDecorationColorRes(R.color.colorWhite);
        decor.setDecorationHeight(8.0f);
        return decor;
    }

    @Override
    public BaseQuickAdapter<VideoList, BaseViewHolder> initAdapter() {
        VideoListAdapter mAdapter = new VideoListAdapter(R.layout.item_video_grid, dataList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        return mAdapter;
    }

    @Override
    public List<VideoList> filterResponse(String response) {
        // A response rejected by API.filterJson yields null, not an empty list. Otherwise the JSON
        // is parsed into VideoList objects.
        return API.filterJson(response) ? API.parseJson(response, VideoList.class) : null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click position indexes dataList directly, so it must line up with the adapter's
        // rows.
        VideoList item = dataList.get(position);
        startActivity(new Intent(mActivity, VideoDetailsActivity.class).putExtra("id", item.ID));
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning false leaves the long press unconsumed, so long presses have no effect of
        // their own here.
        return false;
    }

}
