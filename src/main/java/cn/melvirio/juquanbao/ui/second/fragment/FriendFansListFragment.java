/*
 * Lists, page by page, the users that the subscribe_list2 endpoint returns for the user whose id
 * is given, and lets each row follow or unfollow that person. Row taps arrive through onCallback.
 * It checks the login and refuses to follow yourself, then sends an add or cancel request. On
 * success it rewrites that row's SubscribeState and redraws the list.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.adapter.FriendFansListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.FriendFansList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FriendFansListFragment extends BaseRecyclerFragment<FriendFansList> implements OnCallbackListener {
	private String id;

	public FriendFansListFragment() {}

	public FriendFansListFragment(String id) {
		this.id = id;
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
	public BaseQuickAdapter<FriendFansList, BaseViewHolder> initAdapter() {
		FriendFansListAdapter mAdapter = new FriendFansListAdapter(0, dataList);
		// The fragment registers itself as the adapter's callback, so taps in rows reach
		// onCallback below.
		mAdapter.setOnCallbackListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.subscribe_list2;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("userid2", id);
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<FriendFansList> filterResponse(String result) {
		// A response that fails filterJson gives null instead of a list.
		return API.filterJson(result) ? API.parseJson(result, FriendFansList.class) : null;
	}

	@Override
	public void onCallback(int position, Object... obj) {
		if (isLogin()) {
			// obj[0] must be a Boolean follow flag and obj[1] a String user id; any other shape
			// throws ClassCastException.
			boolean isAdd = (Boolean) obj[0];
			String userid2 = (String) obj[1];
			Map<String, String> params = API.getTokenMap(API.getUserId());
			params.put("userid", API.getUserId());
			params.put("userid2", userid2);
			// Following or unfollowing yourself is refused on the device with a short message, so
			// no request is sent and the map built above goes unused.
			if (TextUtils.equals(API.getUserId(), userid2)) {
				AtyUtils.showShort(mActivity, isAdd ? "不能关注自己" : "不能取消关注自己", false);
			} else {
				showLoading(isAdd ? "正在关注..." : "正在取消关注...");
				ZmVolley.request(new ZmStringRequest(isAdd ? API.subscribe_add
						: API.subscribe_cancel, params,
						new VolleySuccessListener(this, "关注/取消关注", 3) {

							@Override
							public void onSuccessResponse(String result) {
								// Example: isAdd true calls subscribe_add and, on success, sets
								// SubscribeState "1" on the row at position; false calls
								// subscribe_cancel and sets "0".
								if (isAdd) {
									dataList.get(position).SubscribeState = "1";
								} else {
									dataList.get(position).SubscribeState = "0";
								}
								adapter.notifyDataSetChanged();
							}
						}, new VolleyErrorListener(this, "关注/取消关注", isAdd ? "关注失败，请稍后再试！" : "取消关注失败，请稍后再试！")),
						REQUEST_TAG);
			}
		} else {
			toLoginActivity();
		}
	}
}
