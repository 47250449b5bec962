/*
 * Pages through the users invited by one user id, which each subclass supplies through initUserid.
 * It reports the invite total back through setInviteCount. Requests go to the invite-list URL with
 * 10 rows per page, and the parser reads the total alongside the rows.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.UserInviteListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.UserInviteList;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UserInviteListFragment extends BaseRecyclerFragment<UserInviteList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserInviteList, BaseViewHolder> initAdapter() {
		UserInviteListAdapter mAdapter = new UserInviteListAdapter(R.layout.item_user_invite_list, dataList);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.user_myinvite_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", initUserid());
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<UserInviteList> filterResponse(String json) {
		if (API.filterJson(json)) {
			// The total is read only for the first page, so loading later pages does not report it
			// again. Fastjson's getIntValue yields 0 when "totalcount" is absent.
			if (pageindex == 1) {
				JSONObject object = JSON.parseObject(json);
				int totalcount = object.getIntValue("totalcount");
				setInviteCount(totalcount);
			}
			return API.parseJson(json, UserInviteList.class);
		}
		return null;
	}

	/**
	 * Returns the user id whose invites are listed; it is read again on every page request.
	 */
	public abstract String initUserid();

	/**
	 * Receives the server's total invite count once per first-page load, before that page's rows
	 * are parsed.
	 */
	public abstract void setInviteCount(int count);
}
