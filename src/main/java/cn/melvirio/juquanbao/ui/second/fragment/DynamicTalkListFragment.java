/*
 * Base for comment lists: it supplies a vertical divided list, a DynamicTalkListAdapter over
 * dataList with this fragment as the row-tap listener, and response parsing, leaving URL,
 * parameters and onItemClick to subclasses such as DynamicDetailsFragment.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.adapter.DynamicTalkListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.DynamicTalkList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public abstract class DynamicTalkListFragment extends BaseRecyclerFragment<DynamicTalkList> implements BaseQuickAdapter.OnItemClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public BaseQuickAdapter<DynamicTalkList, BaseViewHolder> initAdapter() {
        DynamicTalkListAdapter mAdapter = new DynamicTalkListAdapter(0, dataList);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    public List<DynamicTalkList> filterResponse(String response) {
        // Parses only when API.filterJson accepts the response; otherwise returns null.
        return API.filterJson(response) ? API.parseJson(response, DynamicTalkList.class) : null;
    }
}
