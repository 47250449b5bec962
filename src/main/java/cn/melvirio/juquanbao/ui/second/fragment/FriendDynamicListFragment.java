/*
 * Shows one user's posts, chosen by the id passed in, as a paged list built on
 * DynamicListFragment, and keeps that list in step with post events from the Otto bus. For the
 * viewed user's own page, a long press asks for confirmation and then deletes the post through
 * delMicroblog. A successful delete posts a DynamicState of type 9 and reloads the list.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.adapter.DynamicListAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.model.DynamicState;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FriendDynamicListFragment extends DynamicListFragment {
	private String id;
	/**
	 * Sent as the type parameter; when the one-argument or no-argument constructor is used it
	 * stays 0, so the request carries "0".
	 */
	private int type;

	public FriendDynamicListFragment() {}

	public FriendDynamicListFragment(String id) {
		this.id = id;
	}

	public FriendDynamicListFragment(String id, int type) {
		this.id = id;
		this.type = type;
	}

	@Override
	public String setUrl() {
		return API.friend_microblog_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("userid2", id);
		params.put("type", type + "");
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		// pageindex comes from the base list, and each page asks for 10 items.
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		// Deletion is offered only when the viewed user is the signed-in user; for anyone else the
		// press is still consumed by returning true, but nothing happens.
		if (TextUtils.equals(id, API.getUserId())) {
			final DynamicList item = dataList.get(position);
			new DefaultHintDialog(mActivity).showHintDialog2("确定删除该动态？",
					new ConfirmHintDialogListener() {

						@Override
						public void clickConfirmButton() {
							delMicroblog(item.ID);
						}
					});
		}
		return true;
	}

	// 删除动态
	private void delMicroblog(String id) {
		showLoading("正在删除...");
		// Here id is the post's ID and hides the field that holds the viewed user.
		Map<String, String> params = API.getTokenMap(id);
		params.put("id", id);
		ZmVolley.request(new ZmStringRequest(API.microblog_delete, params,
				new VolleySuccessListener(this, "动态删除", 3) {

					@Override
					public void onSuccessResponse(String result) {
						BusProvider.getInstance().post(new DynamicState(9, ""));
						onRefresh(refreshLayout);
					}
				}, new VolleyErrorListener(this, "动态删除", "删除失败，请稍后再试！")), REQUEST_TAG);
	}

	@Subscribe
	public void updateDynamicState(DynamicState dynamicState) {
		if (dynamicState != null) {
			// Types 1 and 9 reload the whole list, 2 and 3 set praise on or off, 4 and 5 record a
			// comment or reply passing null for the details, and 6 updates the read count; any
			// other type is ignored.
			switch (dynamicState.type) {
			case 1:
				onRefresh(refreshLayout);
				break;
			case 2:// 点赞
				addPraiseSuccess(dynamicState.id, true);
				break;
			case 3:// 取消点赞
				addPraiseSuccess(dynamicState.id, false);
				break;
			case 4:// 发布评论
				addTalkSuccess(dynamicState.id, null);
				break;
			case 5:// 回复评论
				addReplySuccess(dynamicState.id, null, null, null, null);
				break;
			case 6:// 阅读动态
				// Assumes the base class built a DynamicListAdapter; any other adapter type would
				// throw ClassCastException here.
				DynamicListAdapter adapter = (DynamicListAdapter) this.adapter;
				adapter.addReadCountSuccess(dynamicState.id);
				break;
			case 9:// 删除动态
				onRefresh(refreshLayout);
				break;
			default:
				break;
			}
		}
	}
}
