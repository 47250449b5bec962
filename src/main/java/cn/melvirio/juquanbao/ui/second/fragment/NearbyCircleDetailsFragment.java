/*
 * Shows one nearby-circle post as a detail screen: the post sits in a one-row header list above
 * the paged list of its talks, which is loaded from the forum-list URL by the post's ID. A
 * DynamicPresenter is shared by the header adapter and the fragment. Its success callbacks change
 * counters on the held item, redraw the header and post NearbyCircleState events on the bus, so
 * subscribers can mirror praise, talk, reply and read-count changes. The item must come in through
 * the arguments before the request parameters, header or presenter are built.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.NearbyCircleListAdapter;
import cn.melvirio.juquanbao.bean.DynamicTalkList;
import cn.melvirio.juquanbao.bean.NearbyCircleList;
import cn.melvirio.juquanbao.model.NearbyCircleState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.ui.second.activity.AddIllegalityActivity;
import cn.melvirio.juquanbao.ui.second.activity.NearbyCircleDetailsActivity;
import cn.melvirio.juquanbao.view.DynamicView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class NearbyCircleDetailsFragment extends DynamicTalkListFragment implements DynamicView {

    /**
     * The post shown in the header; the success callbacks change its counters in place.
     */
    private NearbyCircleList item;

    public NearbyCircleDetailsFragment() {
    }

    /**
     * The item goes into the arguments Bundle rather than straight into a field, so setArguments
     * is the single place that fills item.
     */
    public NearbyCircleDetailsFragment(NearbyCircleList item) {
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        setArguments(args);
    }

    /**
     * Reads item back whenever arguments are set, which also covers a fragment made with the empty
     * constructor and then given the same Bundle.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            this.item = (NearbyCircleList) args.getSerializable("item");
        }
    }

    @Override
    public String setUrl() {
        return API.microblog_forum_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        // item must be non-null here; pageindex comes from the base class's paging, and the page
        // size is fixed at 10.
        params.put("id", item.ID);
        params.put("userid", API.getUserId());
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    private View headerView;

    private RecyclerView rv_dynamic;
    private NearbyCircleListAdapter mAdapter;

    @Override
    public void initHeaderView(BaseQuickAdapter<DynamicTalkList, BaseViewHolder> adapter) {
        // Removing the old header first keeps a repeated call from stacking two headers on the
        // adapter.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_dynamic_details_header, null);

        rv_dynamic = (RecyclerView) headerView.findViewById(R.id.rv_dynamic);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(mActivity));
        // The header list holds exactly one row, the item itself, so mAdapter's updates only ever
        // touch that row.
        List<NearbyCircleList> datas = new ArrayList<>();
        datas.add(item);
        mAdapter = new NearbyCircleListAdapter(R.layout.item_nearby_circle_list, datas);
        rv_dynamic.setAdapter(mAdapter);

        adapter.addHeaderView(headerView);
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        // Needs mAdapter to have been built by initHeaderView already; the header adapter gets the
        // same presenter for its own actions.
        mPresenter = new DynamicPresenter();
        mAdapter.setPresenter((DynamicPresenter) mPresenter, this, false);
        return mPresenter;
    }

    @Override
    public void onAttachView() {
        super.onAttachView();
        // A read is counted once the view is attached; on success, addReadCountSuccess raises
        // ReadCount.
        mPresenter.onAttach(this);
        ((DynamicPresenter) mPresenter).addReadCount(item.ID);
    }

    private View bottomView;

    @Override
    public void initBottomView() {
        // As with the header, the old bottom view is removed so repeated calls leave only one.
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        bottomView = View.inflate(mActivity, R.layout.fragment_dynamic_details_bottom, null);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to login instead of starting a talk.
                if (isLogin()) {
                    ((DynamicPresenter) mPresenter).addTalk(mActivity, item.ID);
                } else {
                    toLoginActivity();
                }
            }
        });
        bottomLayout.addView(bottomView);
    }

    @Override
    public void addPraiseSuccess(String id, boolean isAdd) {
        mAdapter.addPraiseSuccess(id, isAdd);
        // Type 2 means praise added and 3 praise removed; TopicDynamicFragment maps both back to
        // addPraiseSuccess.
        BusProvider.getInstance().post(new NearbyCircleState(isAdd ? 2 : 3, id));
    }

    @Override
    public void addCollectSuccess(String id, boolean isAdd) {
    }

    @Override
    public void addTalkSuccess(String id, String content) {
        // The new talk is counted locally, then the list is reloaded from the server so it shows
        // up.
        item.ForumCount++;
        mAdapter.notifyDataSetChanged();
        BusProvider.getInstance().post(new NearbyCircleState(4, id));
        onRefresh(refreshLayout);
    }

    @Override
    public void addReplySuccess(String id, String talk_id, String to_user_id, String to_user_name, String content) {
        // A reply raises ForumCount just like a talk but is posted as type 5.
        item.ForumCount++;
        mAdapter.notifyDataSetChanged();
        BusProvider.getInstance().post(new NearbyCircleState(5, id));
        onRefresh(refreshLayout);
    }

    @Override
    public void addReadCountSuccess(String id) {
        item.ReadCount++;
        mAdapter.notifyDataSetChanged();
        // Type 6 marks a read.
        BusProvider.getInstance().post(new NearbyCircleState(6, id));
    }

    public void addIllegality() {
        if (isLogin()) {
            // Nothing is reported while the item is still missing.
            if (item != null) {
                startActivity(new Intent(mActivity, AddIllegalityActivity.class)
                        .putExtra("type", 3).putExtra("id", item.ID));
            }
        } else {
            toLoginActivity();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Turns off the base class's item click for the talk list.
        return;
    }

    /**
     * The cast requires the host to be NearbyCircleDetailsActivity; after login, the host reloads
     * its data.
     */
    @Override
    public void toLoginSuccess(Intent data) {
        ((NearbyCircleDetailsActivity) getActivity()).initData();
    }

}
