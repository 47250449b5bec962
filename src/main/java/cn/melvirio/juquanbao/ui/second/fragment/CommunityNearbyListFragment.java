/*
 * Lets the user pick a community near their current location: a paged list of nearby communities
 * is loaded from the coordinates in MyApplication, and tapping a row returns that community to the
 * calling activity as the "data" result extra and closes it.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.CommunityNearbyListAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.CommunityNearbyList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityNearbyListFragment extends BaseRecyclerFragment<CommunityNearbyList> implements BaseQuickAdapter.OnItemClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public BaseQuickAdapter<CommunityNearbyList, BaseViewHolder> initAdapter() {
        CommunityNearbyListAdapter mAdapter = new CommunityNearbyListAdapter(R.layout.item_community_nearby_list, dataList);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.community_nearby_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        // Coordinates come from the shared MyApplication fields, and pages are requested ten at a
        // time using the inherited pageindex.
        params.put("latitude", "" + MyApplication.latitude);
        params.put("longitude", "" + MyApplication.longitude);
        params.put("pageindex", "" + pageindex);
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public List<CommunityNearbyList> filterResponse(String response) {
        // Parses only when API.filterJson accepts the response; otherwise returns null.
        return API.filterJson(response) ? API.parseJson(response, CommunityNearbyList.class) : null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CommunityNearbyList data = dataList.get(position);
        // RESULT_OK with the tapped item lets the caller read it from the "data" extra; finishing
        // the activity then hands the result back.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("data", data));
        getActivity().finish();
    }
}
