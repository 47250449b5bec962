/*
 * Shows one post with its comment list below. The post, passed in through arguments, appears as a
 * single-row list in a header above the comments, which are loaded page by page by the post's id;
 * a bottom bar starts a new comment and tapping a comment starts a reply. Each recorded like,
 * comment, reply or read updates the shared post object, redraws its header row and posts a
 * DynamicState event on the bus so other post lists can follow.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.DynamicListAdapter;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.bean.DynamicTalkList;
import cn.melvirio.juquanbao.model.DynamicState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.ui.second.activity.AddIllegalityActivity;
import cn.melvirio.juquanbao.ui.second.activity.DynamicDetailsActivity;
import cn.melvirio.juquanbao.view.DynamicView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class DynamicDetailsFragment extends DynamicTalkListFragment implements DynamicView {

    /**
     * The post being shown; set only in setArguments, and shared by reference with the header
     * list, so changes to its counts show there after a redraw.
     */
    private DynamicList item;

    /**
     * No-argument constructor kept for the framework, which hands the item back through
     * setArguments when it recreates the fragment.
     */
    public DynamicDetailsFragment() {
        super();
    }

    public DynamicDetailsFragment(DynamicList item) {
        this();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        setArguments(args);
    }

    @Override
    public void setArguments(Bundle args) {
        // Reads item back out of the bundle here, so it is set whichever way the arguments arrive.
        super.setArguments(args);
        if (args != null) {
            this.item = (DynamicList) args.getSerializable("item");
        }
    }

    @Override
    public String setUrl() {
        return API.microblog_forum_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        // Requires item to be set, through the constructor that takes it or its saved arguments.
        params.put("id", item.ID);
        params.put("userid", API.getUserId());
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    private View headerView;
    private RecyclerView rv_dynamic;
    /**
     * Adapter for the header's one-row post list, separate from the inherited comment adapter; the
     * like, comment and read updates below redraw this one.
     */
    private DynamicListAdapter mAdapter;

    @Override
    public void initHeaderView(BaseQuickAdapter<DynamicTalkList, BaseViewHolder> adapter) {
        // Drops any earlier header so a rebuilt header does not stack on top.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_dynamic_details_header, null);
        rv_dynamic = (RecyclerView) headerView.findViewById(R.id.rv_dynamic);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(mActivity));
        List<DynamicList> datas = new ArrayList<>();
        datas.add(item);
        mAdapter = new DynamicListAdapter(R.layout.item_dynamic_list, datas);
        rv_dynamic.setAdapter(mAdapter);
        adapter.addHeaderView(headerView);
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        mPresenter = new DynamicPresenter();
        // mAdapter is created in initHeaderView, so that must have run before this; false is
        // passed where DynamicListFragment passes true.
        mAdapter.setPresenter((DynamicPresenter) mPresenter, this, false);
        return mPresenter;
    }

    @Override
    public void onAttachView() {
        super.onAttachView();
        // Each attach also asks the presenter to record a read of item, by item.ID.
        mPresenter.onAttach(this);
        ((DynamicPresenter) mPresenter).addReadCount(item.ID);
    }

    private View bottomView;

    @Override
    public void initBottomView() {
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        bottomView = View.inflate(mActivity, R.layout.fragment_dynamic_details_bottom, null);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get the comment prompt for item; others are sent to log in
                // first.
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
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A comment row opens the reply to its writer.
        DynamicTalkList talk = dataList.get(position);
        ((DynamicPresenter) mPresenter).addReply(mActivity, item.ID, talk.ID, talk.UserID, talk.NickName);
    }

    @Override
    public void addPraiseSuccess(String id, boolean isAdd) {
        // Updates the header row, then posts code 2 for a new like or 3 for a removed one.
        mAdapter.addPraiseSuccess(id, isAdd);
        BusProvider.getInstance().post(new DynamicState(isAdd ? 2 : 3, id));
    }

    @Override
    public void addTalkSuccess(String id, String content) {
        // Raises the comment count on the shared item, redraws the header, posts code 4 and
        // reloads the comments so the new one appears.
        item.ForumCount += 1;
        mAdapter.notifyDataSetChanged();
        BusProvider.getInstance().post(new DynamicState(4, id));
        onRefresh(refreshLayout);
    }

    @Override
    public void addReplySuccess(String id, String talk_id, String to_user_id, String to_user_name, String content) {
        item.ForumCount += 1;
        mAdapter.notifyDataSetChanged();
        BusProvider.getInstance().post(new DynamicState(5, id));
        onRefresh(refreshLayout);
    }

    @Override
    public void addCollectSuccess(String id, boolean isAdd) {

    }

    @Override
    public void addReadCountSuccess(String id) {
        // Example: a ReadCount of 7 becomes 8 in the header row, and code 6 is posted so lists can
        // raise their own count.
        item.ReadCount += 1;
        mAdapter.notifyDataSetChanged();
        BusProvider.getInstance().post(new DynamicState(6, id));
    }

    public void addIllegality() {
        if (isLogin()) {
            if (item != null) {
                // Opens AddIllegalityActivity with type 3 and the post's id; does nothing while
                // item is null.
                startActivity(new Intent(mActivity, AddIllegalityActivity.class)
                        .putExtra("type", 3).putExtra("id", item.ID));
            }
        } else {
            toLoginActivity();
        }
    }

    /**
     * Assumes the host is DynamicDetailsActivity; after login it asks that activity to reload
     * through its initData.
     */
    @Override
    public void toLoginSuccess(Intent data) {
        ((DynamicDetailsActivity) getActivity()).initData();
    }
}
