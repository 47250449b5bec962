/*
 * Builds a paged video list whose request goes to API.microblog_list3 with a category type, the
 * user id, the city and the coordinates, and reloads it when bus events report user or video
 * changes. The type is kept in the fragment arguments and copied into the field whenever arguments
 * are set.
 */
package cn.melvirio.juquanbao.ui.fourth.fragment;

import android.os.Bundle;

import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.model.UserState;
import cn.melvirio.juquanbao.model.VideoState;
import cn.melvirio.juquanbao.net.API;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class FindFragment extends VideoListFragment {

    private int type;

    public FindFragment() {
    }

    public FindFragment(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // A missing "type" key reads as 0.
            this.type = args.getInt("type");
        }
    }

    @Override
    public String setUrl() {
        return API.microblog_list3;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        // The server value is one above the stored type, so type 0 is sent as "1".
        params.put("type", (type + 1) + "");
        params.put("city", MyApplication.city);
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        // pageindex is inherited state; each request asks for a fixed page of 10 items.
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Subscribe
    public void updateUserState(UserState state) {
        if (state != null) {
            // Any non-null user-state event reloads the list.
            initData();
        }
    }

    @Subscribe
    public void updateDynamicState(VideoState state) {
        if (state != null) {
            // Only video-state types 1 and 9 refresh the list; every other type is ignored.
            switch (state.type) {
                case 1:
                case 9:
                    onRefresh(refreshLayout);
                    break;
                default:
                    break;
            }
        }
    }
}
