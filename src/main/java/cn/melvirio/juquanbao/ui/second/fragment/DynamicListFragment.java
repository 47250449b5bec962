/*
 * Base for lists of posts, leaving the URL and parameters to subclasses while supplying a vertical
 * divided list, a DynamicListAdapter over dataList, response parsing and a DynamicPresenter wired
 * into that adapter. The DynamicView callbacks for likes, comments and replies forward to the
 * adapter so the matching row updates in place; the collect and read-count callbacks do nothing
 * here.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.DynamicListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.view.DynamicView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public abstract class DynamicListFragment extends BaseRecyclerFragment<DynamicList> implements DynamicView, BaseQuickAdapter.OnItemLongClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public BaseQuickAdapter<DynamicList, BaseViewHolder> initAdapter() {
        DynamicListAdapter mAdapter = new DynamicListAdapter(R.layout.item_dynamic_list, dataList);
        // Long presses come to onItemLongClick below, which returns false.
        mAdapter.setOnItemLongClickListener(this);
        return mAdapter;
    }

    @Override
    public List<DynamicList> filterResponse(String response) {
        return API.filterJson(response) ? API.parseJson(response, DynamicList.class) : null;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        // The inherited adapter is cast to DynamicListAdapter, which holds for any subclass that
        // keeps this initAdapter; the presenter and this view are handed to it.
        mPresenter = new DynamicPresenter();
        ((DynamicListAdapter) adapter).setPresenter((DynamicPresenter) mPresenter, this, true);
        return mPresenter;
    }

    /**
     * A like added or removed, keyed by post id, is applied by the adapter to the matching row.
     */
    @Override
    public void addPraiseSuccess(String id, boolean isAdd) {
        ((DynamicListAdapter) adapter).addPraiseSuccess(id, isAdd);
    }

    @Override
    public void addTalkSuccess(String id, String content) {
        ((DynamicListAdapter) adapter).addTalkSuccess(id);
    }

    /**
     * A reply is counted the same way as a new comment, through the adapter's addTalkSuccess.
     */
    @Override
    public void addReplySuccess(String id, String talk_id,
                                String to_user_id, String to_user_name, String content) {
        ((DynamicListAdapter) adapter).addTalkSuccess(id);
    }

    @Override
    public void addCollectSuccess(String id, boolean isAdd) {}

    @Override
    public void addReadCountSuccess(String id) {}

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }
}
