/*
 * Lists one user's skill posts (type "1" on the friend post list endpoint). It reuses
 * SkillListFragment for loading, paging and display, and supplies only the URL, the request
 * parameters and the event handling. The viewed user's id travels in the arguments Bundle and is
 * read back in setArguments. SkillState events either refresh the list or raise one post's read
 * count. When the viewed user is the current user, a long press offers to delete a post, which on
 * success posts a SkillState and refreshes.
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
import cn.melvirio.juquanbao.bean.MicroblogList;
import cn.melvirio.juquanbao.bean.SkillList;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.fragment.SkillListFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 好友技能列表
 */
public class FriendSkillListFragment extends SkillListFragment {

    private String id;

    public FriendSkillListFragment() {
    }

    /**
     * Stores id in the arguments Bundle rather than only in the field, so the overridden
     * setArguments sets the field both on this path and on any path that hands arguments to the
     * no-arg constructor.
     */
    public FriendSkillListFragment(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A null Bundle leaves id as it was.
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
        // userid is the viewer and userid2 is the user whose posts are listed.
        params.put("userid2", id);
        params.put("type", "1");
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        // pageindex is the superclass's current page, and each request asks for 10 items.
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Subscribe
    public void updateSkillState(SkillState state) {
        if (state != null) {
            switch (state.type) {
                // Types 1 and 9 reload through the superclass onRefresh; 9 is also the type this
                // fragment posts after a delete.
                case 1:
                case 9:
                    // 刷新列表数据
                    onRefresh(refreshLayout);
                    break;
                // Type 6 raises by one the read count of the post whose ID matches state.id,
                // without a request. The adapter is notified even when no post matches, and other
                // types are ignored.
                case 6:
                    for (int i = 0; i < dataList.size(); i++) {
                        MicroblogList data = dataList.get(i);
                        if (TextUtils.equals(data.ID, state.id)) {
                            data.ReadCount++;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The delete dialog appears only when the viewed user is the current user; otherwise the
        // press does nothing.
        if(TextUtils.equals(id,API.getUserId())){
            final SkillList item = dataList.get(position);
            new DefaultHintDialog(mActivity).showHintDialog2("确定删除该技能？", new ConfirmHintDialogListener() {
                @Override
                public void clickConfirmButton() {
                    delMicroblog(item.ID);
                }
            });
        }
        // Returns true in both cases, so the long press counts as handled.
        return true;
    }


    /**
     * 删除我的动态
     */
    private void delMicroblog(final String id) {
        showLoading("正在删除...");
        // The token map is built from the post id, and the same id is then also sent as the "id"
        // parameter.
        Map<String, String> params = API.getTokenMap(id);
        params.put("id", id);
        ZmStringRequest request = new ZmStringRequest(API.microblog_delete, params, new VolleySuccessListener(this, "动态删除",
                3) {
            @Override
            public void onSuccessResponse(String response) {
                // Posting SkillState type 9 lets other SkillState subscribers react too, while
                // onRefresh reloads this list directly.
                BusProvider.getInstance().post(new SkillState(9, ""));
                onRefresh(refreshLayout);
            }
        }, new VolleyErrorListener(this, "动态删除", "删除失败，请稍后再试！"));
        ZmVolley.request(request, REQUEST_TAG);
    }
}
