/*
 * Lists incoming friend requests for the logged-in user, ten per page, and handles the adapter's
 * accept and delete actions. The adapter reports an action through onCallback, which sends the
 * matching request. On success the row is updated or removed locally and a FriendState event
 * carrying the item id is posted on the bus.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.adapter.NewFriendListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.NewFriendList;
import cn.melvirio.juquanbao.model.FriendState;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class NewFriendListFragment extends BaseRecyclerFragment<NewFriendList> implements OnCallbackListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<NewFriendList, BaseViewHolder> initAdapter() {
        NewFriendListAdapter mAdapter = new NewFriendListAdapter(0, dataList);
        mAdapter.setOnCallbackListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.friendlogger_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        // pageindex is kept by the base class, so each page request sends its current value.
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public List<NewFriendList> filterResponse(String response) {
        return API.filterJson(response) ? API.parseJson(response, NewFriendList.class) : null;
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // obj must hold the row position as an Integer and the NewFriendList item, in that order;
        // other argument shapes fail these casts.
        final int position = (int) obj[0];
        final NewFriendList item = (NewFriendList) obj[1];
        Map<String, String> params = API.getTokenMap(item.ID);
        params.put("id", item.ID);
        // Type 1 accepts the request and type 2 deletes it; any other type sends nothing.
        if (type == 1) {
            showLoading("正在添加新朋友...");
            ZmVolley.request(new ZmStringRequest(API.friendlogger_agree, params, new VolleySuccessListener(this, "添加新朋友", 3) {
                @Override
                public void onSuccessResponse(String response) {
                    // position was captured when the action was triggered and is used as is when
                    // the response arrives; the row's VState becomes "2" and the list is redrawn.
                    dataList.get(position).VState = "2";
                    adapter.setNewData(dataList);
                    BusProvider.getInstance().post(new FriendState(1, item.ID));
                }
            }, new VolleyErrorListener(this, "添加新朋友", "添加新朋友失败，请稍后再试！")), REQUEST_TAG);
        } else if (type == 2) {
            showLoading("正在删除新朋友...");
            ZmVolley.request(new ZmStringRequest(API.friendlogger_delete, params, new VolleySuccessListener(this, "删除新朋友", 3) {
                @Override
                public void onSuccessResponse(String response) {
                    // Removing by the captured position shifts later rows up, so setNewData
                    // rebinds the whole list.
                    dataList.remove(position);
                    adapter.setNewData(dataList);
                    BusProvider.getInstance().post(new FriendState(2, item.ID));
                }
            }, new VolleyErrorListener(this, "删除新朋友", "删除新朋友失败，请稍后再试！")), REQUEST_TAG);
        }
    }

}
