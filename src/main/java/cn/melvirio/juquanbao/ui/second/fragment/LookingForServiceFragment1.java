/*
 * Searchable message list for a category pair: a NearbyMsgListFragment that queries
 * microblog_list2 with type "1", a keyword and two category IDs. refreshByKey changes the keyword
 * and reloads, and MessageState events of type 1 or 9 also reload.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.model.MessageState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.fragment.NearbyMsgListFragment;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 找服务留言
 */
public class LookingForServiceFragment1 extends NearbyMsgListFragment {

    /**
     * 搜索的关键字
     */
    private String key = "";
    /**
     * 栏目ID
     */
    private String cate1 = "", cate2 = "";

    /**
     * With this constructor both categories stay empty strings, and they are sent that way.
     */
    public LookingForServiceFragment1() {
    }

    public LookingForServiceFragment1(String cate1, String cate2) {
        this.cate1 = cate1;
        this.cate2 = cate2;
    }

    /**
     * 根据关键字刷新列表数据
     */
    public void refreshByKey(String key) {
        // The key must be stored before onRefresh, because setParams reads it when building the
        // next request; an empty key is sent as an empty keyword.
        this.key = key;
        onRefresh(refreshLayout);
    }

    @Override
    public String setUrl() {
        return API.microblog_list2;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        params.put("type", "1");
        params.put("keyword", key);
        params.put("cate1", cate1);
        params.put("cate2", cate2);
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Subscribe
    public void updateMessageState(MessageState state) {
        // Only types 1 and 9 trigger a reload; other types are ignored.
        if (state.type == 1 || state.type == 9) {
            // 刷新列表数据
            onRefresh(refreshLayout);
        }
    }
}
