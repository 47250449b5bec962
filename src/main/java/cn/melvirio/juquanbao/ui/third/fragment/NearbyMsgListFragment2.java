/*
 * Lists skill posts in the user's city and near the MyApplication location, filtered by two
 * category ids and a keyword. The parent SkillListFragment pages through setUrl and setParams, and
 * refreshByKey reloads with a new keyword. An Otto subscriber either reloads the list or updates
 * one item's read count in place.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.MicroblogList;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.net.API;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class NearbyMsgListFragment2 extends SkillListFragment {

    private String key = "";
    private String cate1 = "";
    private String cate2 = "";

	public NearbyMsgListFragment2() {
	}

	public NearbyMsgListFragment2(String cate1, String cate2) {
        Bundle args = new Bundle();
        args.putString("cate1", cate1);
        args.putString("cate2", cate2);
        setArguments(args);
	}

	/**
	 * Fills the category ids whenever a Bundle is set; a missing key leaves that field null.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.cate1 = args.getString("cate1");
			this.cate2 = args.getString("cate2");
		}
	}

    public void refreshByKey(String key) {
        this.key = key;
        onRefresh(refreshLayout);
	}

	@Override
	public String setUrl() {
		return API.microblog_list4;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<>();
		params.put("userid", API.getUserId());
		params.put("type", "0");
		params.put("keyword", key);
        params.put("cate1", cate1);
        params.put("cate2", cate2);
		params.put("city", MyApplication.city);
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
    }

    @Subscribe
    public void updateSkillState(SkillState state) {
        // Types 1 and 9 reload the list and type 6 raises ReadCount in place. Any other type, or a
        // null state, does nothing.
        if (state != null) {
            switch (state.type) {
                case 1:
                case 9:
                    onRefresh(refreshLayout);
                    break;
                case 6:
                    // Only the first item whose ID equals state.id is raised, so a ReadCount of 4
                    // becomes 5. The adapter is notified even when no item matches.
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
