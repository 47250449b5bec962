/*
 * Paged list of the current user's groups, built on BaseRecyclerFragment, which calls back here
 * for the layout manager, adapter, URL, parameters and response parsing. Tapping a group goes to
 * an OnGroupClickListener when one is set; otherwise it opens the group chat. A GroupState event
 * reloads the list.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.juquanbao.adapter.GroupListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.GroupList;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.model.GroupState;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的群组
 */
public class MyGroupListFragment extends BaseRecyclerFragment<GroupList> implements BaseQuickAdapter.OnItemClickListener {

    private OnGroupClickListener onGroupClickListener;

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<GroupList, BaseViewHolder> initAdapter() {
        // The adapter is built on the base class's dataList, so onItemClick can index that list
        // with the adapter position.
        GroupListAdapter mAdapter = new GroupListAdapter(0, dataList);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.team_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public List<GroupList> filterResponse(String response) {
        // Returns the parsed groups only when API.filterJson accepts the response, and null
        // otherwise.
        return API.filterJson(response) ? API.parseJson(response, GroupList.class) : null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GroupList item = dataList.get(position);
        // A set listener takes the click instead of the chat, so a host screen receives the chosen
        // group and no navigation happens.
        if (onGroupClickListener != null) {
            onGroupClickListener.onGroupClick(item);
        } else {
            // Opens the chat with the group's HX_GroupID and its ID, passing null as the last
            // argument.
            ChatActivity.navToGroup(mActivity, item.HX_GroupID, item.ID, null);
        }
    }


    @Subscribe
    public void updateGroupState(GroupState state) {
        // Any non-null GroupState reloads the list through initData.
        if (state != null) {
            // 刷新列表数据
            initData();
        }
    }

    public interface OnGroupClickListener {
        public void onGroupClick(GroupList group);
    }

    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.onGroupClickListener = onGroupClickListener;
    }
}
