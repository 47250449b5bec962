/*
 * Shows the nearby-circle feed with a header grid of up to three community topics and a trailing
 * image that opens the red envelope list. It extends TopicDynamicFragment and overrides its
 * header, data-loading, end-view and event hooks. When the first page loads, initData sends a
 * separate topic request. Its result fills the grid adapter that initHeaderView built, so the
 * header must exist before that response arrives. NearbyCircleState bus events either reload the
 * feed or update single rows through the praise, talk and reply callbacks.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.TopicListAdapter;
import cn.melvirio.juquanbao.bean.NearbyCircleList;
import cn.melvirio.juquanbao.bean.TopicList;
import cn.melvirio.juquanbao.model.NearbyCircleState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.first.activity.RedEnvelopeListActivity;
import cn.melvirio.juquanbao.ui.second.activity.TopicDynamicActivity;
import cn.melvirio.juquanbao.ui.second.activity.TopicListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration3;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class NearbyCircleFragment extends TopicDynamicFragment {

    /**
     * Public no-argument constructor, the form Android uses when it re-instantiates a fragment.
     */
    public NearbyCircleFragment() {
    }

    public NearbyCircleFragment(String proprieteid, String topicid, String type) {
        super(proprieteid, topicid, type);
    }

    /**
     * Stores the new community id before refresh() so the following requests and the topic button
     * use it.
     */
    public void refreshByProprieteid(String proprieteid) {
        this.proprieteid = proprieteid;
        refresh();
    }

    private View headerView;

    private TextView tv_topic;
    private RecyclerView rv_topic;
    private TopicListAdapter mAdapter;
    private List<TopicList> topicList;

    @Override
    public void initHeaderView(BaseQuickAdapter<NearbyCircleList, BaseViewHolder> adapter) {
        // Drops a header left from an earlier call, so repeated calls leave one header on the
        // adapter instead of stacking them.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_nearby_circle_header, null);

        tv_topic = (TextView) headerView.findViewById(R.id.tv_topic);
        tv_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // proprieteid is read when the button is tapped, so a later refreshByProprieteid
                // is reflected here.
                startActivity(new Intent(mActivity, TopicListActivity.class)
                        .putExtra("proprieteid", proprieteid));
            }
        });
        rv_topic = (RecyclerView) headerView.findViewById(R.id.rv_topic);
        // Three columns, matching the page size of three in getTopicList, so the fetched topics
        // fit in one row.
        rv_topic.setLayoutManager(new GridLayoutManager(mActivity, 3));
        topicList = new ArrayList<>();
        mAdapter = new TopicListAdapter(R.layout.item_topic_list, topicList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the field topicList, which getTopicList replaces on each response, so the
                // position matches the data the grid is showing.
                TopicList data = topicList.get(position);
                startActivity(new Intent(mActivity, TopicDynamicActivity.class)
                        .putExtra("proprieteid", data.CommunityID)
                        .putExtra("topicid", data.ID));
            }
        });
        GridItemDecoration3 decor = new GridItemDecoration3(mActivity, mAdapter, true);
        decor.setDecorationColorRes(R.color.colorWhite);
        decor.setDecorationHeightRes(R.dimen.padding_big);
        rv_topic.addItemDecoration(decor);
        rv_topic.setAdapter(mAdapter);

        adapter.addHeaderView(headerView);
    }

    @Override
    public void initData() {
        // Topics are fetched only for page one, so loading further feed pages does not repeat the
        // header request; the feed itself is then loaded by the superclass.
        if (pageindex == 1) {
            getTopicList();
        }
        super.initData();
    }

    private void getTopicList() {
        Map<String, String> params = new HashMap<>();
        params.put("communityid", proprieteid);
        params.put("pageindex", "1");
        params.put("pagesize", "3");
        ZmVolley.request(new ZmStringRequest(API.community_topic_list, params,
                new VolleyDatasListener<TopicList>(this, "话题列表", TopicList.class) {
                    @Override
                    public void onDatasResponse(List<TopicList> datas) {
                        // The field is replaced before setNewData so the item click handler
                        // indexes the same list the adapter shows.
                        topicList = datas;
                        mAdapter.setNewData(topicList);
                    }
                }, new VolleyErrorListener(this, "话题列表")), REQUEST_TAG);
    }

    @Subscribe
    @Override
    public void updateNearbyCircleState(NearbyCircleState state) {
        // Types 1 and 9 reload from the top, 2 and 3 mark a praise as added or removed, and 4 and
        // 5 update a talk or reply by id; a null state or any other type is ignored.
        if (state != null) {
            switch (state.type) {
                case 1:
                    onRefresh(refreshLayout);
                    break;
                case 2:
                    addPraiseSuccess(state.id, true);
                    break;
                case 3:
                    addPraiseSuccess(state.id, false);
                    break;
                case 4:
                    addTalkSuccess(state.id, null);
                    break;
                case 5:
                    addReplySuccess(state.id, null, null, null, null);
                    break;
                case 9:
                    onRefresh(refreshLayout);
                    break;
            }
        }
    }

    private ImageView endView;

    @Override
    public void initEndView() {
        // Same remove-then-add pattern as the header, so endLayout holds one image however often
        // this runs.
        if (endView != null) {
            endLayout.removeView(endView);
            endView = null;
        }
        endView = new ImageView(mActivity);
        endView.setImageResource(R.drawable.nearby_circle_grab);
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 抢红包
                startActivity(new Intent(mActivity, RedEnvelopeListActivity.class));
            }
        });
        endLayout.addView(endView);
    }

}
