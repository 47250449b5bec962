/*
 * Shows the user's friends matched against a phonebook value given at construction, fetched in one
 * request without paging. Rows are parsed only when API.filterJson accepts the response.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.adapter.PhoneFriendListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.PhoneFriendList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneFriendListFragment extends BaseRecyclerFragment<PhoneFriendList> {

    private String phonebook;

    /**
     * With this constructor phonebook stays null, and the params map then holds a null value for
     * it.
     */
    public PhoneFriendListFragment() {
    }

    public PhoneFriendListFragment(String phonebook) {
        this.phonebook = phonebook;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public BaseQuickAdapter<PhoneFriendList, BaseViewHolder> initAdapter() {
        PhoneFriendListAdapter mAdapter = new PhoneFriendListAdapter(0, dataList);
        return mAdapter;
    }

    /**
     * Returns false for the base class's refresh-mode setting; the other fragments shown here do
     * not override it.
     */
    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public String setUrl() {
        return API.my_phonebook_friend_list;
    }

    @Override
    public Map<String, String> setParams() {
        // Unlike NewFriendListFragment, no pageindex or pagesize is sent; the phonebook value from
        // the constructor goes out unchanged as one parameter.
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        params.put("phonebook", phonebook);
        return params;
    }

    @Override
    public List<PhoneFriendList> filterResponse(String response) {
        return API.filterJson(response) ? API.parseJson(response, PhoneFriendList.class) : null;
    }

}
