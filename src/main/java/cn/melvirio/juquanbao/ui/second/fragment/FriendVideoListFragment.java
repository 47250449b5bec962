/*
 * Lists one user's video posts on top of VideoListFragment, which does the loading and paging.
 * This fragment sends type "2" to the same friend post endpoint that the skill list uses. As in
 * the skill list, the user id is kept in the arguments Bundle, and VideoState events of type 1 or
 * 9 reload the list. The owner can long-press a video to delete it, after which a VideoState of
 * type 9 is posted and the list refreshes.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.VideoList;
import cn.melvirio.juquanbao.model.VideoState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fourth.fragment.VideoListFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 好友视频
 */
public class FriendVideoListFragment extends VideoListFragment {

    private String id;

    public FriendVideoListFragment() {
    }

    /**
     * Goes through setArguments so that the id field and the arguments Bundle are set together.
     */
    public FriendVideoListFragment(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            this.id = args.getString("id");
        }
    }

    @Override
    public String setUrl() {
        return API.friend_microblog_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        params.put("userid2", id);
        // Type "2" is what sets this list apart from FriendSkillListFragment, which sends "1" to
        // the same URL.
        params.put("type", "2");
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Subscribe
    public void updateDynamicState(VideoState state) {
        if (state != null) {
            // Only types 1 and 9 act here, because there is no read-count case; other types are
            // ignored.
            switch (state.type) {
                case 1:
                case 9:
                    // 刷新列表数据
                    onRefresh(refreshLayout);
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Delete is offered only on the current user's own list, and the press returns true either
        // way.
        if (TextUtils.equals(id, API.getUserId())) {
            final VideoList item = dataList.get(position);
            new DefaultHintDialog(mActivity).showHintDialog2("确定删除该视频？", new ConfirmHintDialogListener() {
                @Override
                public void clickConfirmButton() {
                    delMicroblog(item.ID);
                }
            });
        }
        return true;
    }


    /**
     * 删除视频信息
     */
    private void delMicroblog(final String id) {
        showLoading("正在删除...");
        // As in the skill list delete, the post id builds the token map and is sent again as "id".
        Map<String, String> params = API.getTokenMap(id);
        params.put("id", id);
        ZmStringRequest request = new ZmStringRequest(API.microblog_delete, params, new VolleySuccessListener(this, "动态删除",
                3) {
            @Override
            public void onSuccessResponse(String response) {
                // The type 9 VideoState reaches other VideoState subscribers, and onRefresh
                // reloads this list without waiting for them.
                BusProvider.getInstance().post(new VideoState(9, ""));
                onRefresh(refreshLayout);
            }
        }, new VolleyErrorListener(this, "动态删除", "删除失败，请稍后再试！"));
        ZmVolley.request(request, REQUEST_TAG);
    }
}
