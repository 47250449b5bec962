/*
 * Abstract base for feeds of NearbyCircleList rows, shown as a vertical list with dividers, a
 * NearbyCircleListAdapter and a DynamicPresenter that the adapter uses for its actions. Responses
 * are parsed only when API.filterJson accepts them, and null is returned otherwise. The
 * DynamicView success callbacks forward to the adapter so a single row is updated by id.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.NearbyCircleListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.NearbyCircleList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.view.DynamicView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public abstract class NearbyCircleListFragment extends BaseRecyclerFragment<NearbyCircleList> implements DynamicView {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public BaseQuickAdapter<NearbyCircleList, BaseViewHolder> initAdapter() {
        NearbyCircleListAdapter mAdapter = new NearbyCircleListAdapter(R.layout.item_nearby_circle_list, dataList);
        return mAdapter;
    }

    @Override
    public List<NearbyCircleList> filterResponse(String response) {
        return API.filterJson(response) ? API.parseJson(response, NearbyCircleList.class) : null;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        // The presenter is created and handed to the adapter here, so the adapter field must
        // already hold a NearbyCircleListAdapter when this runs; a subclass overriding initAdapter
        // has to keep that type for these casts.
        mPresenter = new DynamicPresenter();
        ((NearbyCircleListAdapter) adapter).setPresenter((DynamicPresenter) mPresenter, this, true);
        return mPresenter;
    }

    @Override
    public void addPraiseSuccess(String id, boolean isAdd) {
        ((NearbyCircleListAdapter) adapter).addPraiseSuccess(id, isAdd);
    }

    /**
     * Collect and read-count results cause no row update in this list.
     */
    @Override
    public void addCollectSuccess(String id, boolean isAdd) {
    }

    @Override
    public void addTalkSuccess(String id, String content) {
        ((NearbyCircleListAdapter) adapter).addTalkSuccess(id);
    }

    /**
     * A reply is reported to the adapter the same way as a new talk, by id only; the reply details
     * are not used.
     */
    @Override
    public void addReplySuccess(String id, String talk_id, String to_user_id, String to_user_name, String content) {
        ((NearbyCircleListAdapter) adapter).addTalkSuccess(id);
    }

    @Override
    public void addReadCountSuccess(String id) {

    }

}
