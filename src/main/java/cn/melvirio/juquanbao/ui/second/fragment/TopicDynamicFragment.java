/*
 * Lists posts for one community and topic, reusing NearbyCircleListFragment's paging and callbacks
 * but requesting microblog_list5 with the community ID, topic ID and sort type. It listens for
 * NearbyCircleState events on the bus and replays them on its own list, so changes made on a
 * detail screen show up here, while types 1 and 9 force a full refresh.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.os.Bundle;

import cn.melvirio.juquanbao.model.NearbyCircleState;
import cn.melvirio.juquanbao.net.API;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class TopicDynamicFragment extends NearbyCircleListFragment {

    public String proprieteid = "";// 小区id
    protected String topicid = "";// 话题id
    /**
     * Default sort value, used only when no arguments are set.
     */
    protected String type = "最新";// 类型，默认最新

    public TopicDynamicFragment() {
    }

    public TopicDynamicFragment(String proprieteid, String topicid, String type) {
        Bundle args = new Bundle();
        args.putString("proprieteid", proprieteid);
        args.putString("topicid", topicid);
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Bundle.getString returns null for a missing key, so a Bundle that lacks a key replaces
        // that default with null.
        if (args != null) {
            this.proprieteid = args.getString("proprieteid");
            this.topicid = args.getString("topicid");
            this.type = args.getString("type");
        }
    }

    @Override
    public String setUrl() {
        return API.microblog_list5;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        params.put("communityid", proprieteid);
        params.put("topicid", topicid);
        params.put("type", type);
        // pageindex comes from the inherited paging, and the page size is fixed at 10.
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    /**
     * The types match what NearbyCircleDetailsFragment posts: 2 and 3 turn praise on and off, 4 is
     * a talk and 5 a reply, where only the id is known and the other arguments are null. Type 6
     * and any unlisted value are ignored.
     */
    @Subscribe
    public void updateNearbyCircleState(NearbyCircleState state) {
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

}
