/*
 * Searches for people to add as friends: a search key is posted to the friend-find endpoint and
 * the parsed results fill a vertical list. refreshByKey stores the key that setParams reads, then
 * starts a refresh, so each search reloads the list from the new key.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.adapter.AddFriendListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.AddFriendList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendListFragment extends BaseRecyclerFragment<AddFriendList> {

    /**
     * Starts empty, so any load before refreshByKey sends an empty key.
     */
    private String key = "";

    public void refreshByKey(String key) {
        this.key = key;
        onRefresh(refreshLayout);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<AddFriendList, BaseViewHolder> initAdapter() {
        AddFriendListAdapter mAdapter = new AddFriendListAdapter(0, dataList);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.friend_find;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        return params;
    }

    @Override
    public List<AddFriendList> filterResponse(String response) {
        // Parses only when API.filterJson accepts the response; otherwise returns null.
        return API.filterJson(response) ? API.parseJson(response, AddFriendList.class) : null;
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }
}
