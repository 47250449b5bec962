/*
 * Skill counterpart of LookingForServiceFragment1: a SkillListFragment that queries
 * microblog_list2 with type "2", the search keyword and two category IDs. refreshByKey stores a
 * new keyword and reloads. SkillState events either reload the list or raise one post's read count
 * in place.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.text.TextUtils;

import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.MicroblogList;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.fragment.SkillListFragment;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 找服务技能
 */
public class LookingForServiceFragment2 extends SkillListFragment {

    /**
     * 搜索的关键字
     */
    private String key = "";
    /**
     * 栏目ID
     */
    private String cate1 = "", cate2 = "";

    public LookingForServiceFragment2() {
    }

    public LookingForServiceFragment2(String cate1, String cate2) {
        this.cate1 = cate1;
        this.cate2 = cate2;
    }

    /**
     * 根据关键字刷新列表数据
     */
    public void refreshByKey(String key) {
        // Set the key first, because the reload reads it through setParams.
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
        // Sends type "2" where LookingForServiceFragment1 sends "1" to the same URL.
        params.put("type", "2");
        params.put("keyword", key);
        params.put("cate1", cate1);
        params.put("cate2", cate2);
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        // Paging uses the superclass pageindex with a fixed page size of 10.
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Subscribe
    public void updateSkillState(SkillState state) {
        if (state != null) {
            switch (state.type) {
                case 1:
                case 9:
                    // 刷新列表数据
                    onRefresh(refreshLayout);
                    break;
                // Type 6 raises the matching post's read count by one in memory and redraws
                // without a request. Types 1 and 9 reload from the server, and other types are
                // ignored.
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
}
