/*
 * Lists the posts of one user, given by id, reusing the nearby message list screen with its own
 * request URL and parameters. The id and an editable flag travel in the argument Bundle and are
 * copied into fields by setArguments. When the listed user is the current user, a long press
 * offers deletion; a successful delete reloads the list and posts a MessageState of type 9 on the
 * bus. When editable, a tap first loads the second-level categories of the post's first-level
 * category, then opens the publish page with that category and the post.
 */
package cn.melvirio.juquanbao.ui.second.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.bean.NearbyCategory.NearbyCategoryChild;
import cn.melvirio.juquanbao.bean.NearbyMsgList;
import cn.melvirio.juquanbao.model.MessageState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.AddNearbyMsgActivity;
import cn.melvirio.juquanbao.ui.third.fragment.NearbyMsgListFragment;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FriendPublishListFragment extends NearbyMsgListFragment {
	private String id;
	private boolean isEdited;// 是否可编辑

	public FriendPublishListFragment() {}

	/**
	 * Values are put in the argument Bundle rather than set directly, so the overridden
	 * setArguments fills the fields from one place.
	 */
	public FriendPublishListFragment(boolean isEdited, String id) {
		Bundle args = new Bundle();
		args.putBoolean("isEdited", isEdited);
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// With null args the fields keep their defaults: isEdited false and id null.
		if (args != null) {
			this.isEdited = args.getBoolean("isEdited");
			this.id = args.getString("id");
		}
	}

	@Override
	public String setUrl() {
		return API.friend_microblog_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		// userid is the viewer and userid2 the user whose posts are listed; pageindex comes from
		// the parent list's paging state, with 10 items per page.
		params.put("userid", API.getUserId());
		params.put("userid2", id);
		params.put("type", 3 + "");
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		// Deletion is offered only on one's own list, and true is returned either way, so the long
		// press counts as handled even when no dialog opens.
		if (TextUtils.equals(id, API.getUserId())) {
			final NearbyMsgList item = dataList.get(position);
			new DefaultHintDialog(mActivity).showHintDialog2("确定删除该信息？",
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
		// The token map is built from the post id, and the id is also sent as its own parameter.
		Map<String, String> params = API.getTokenMap(id);
		params.put("id", id);
		ZmVolley.request(new ZmStringRequest(API.microblog_delete, params,
				new VolleySuccessListener(this, "动态删除", 3) {

					@Override
					public void onSuccessResponse(String result) {
						// Type 9 is one of the types updateMessageState reacts to, so subscribed
						// lists also reload.
						BusProvider.getInstance().post(new MessageState(9, ""));
						onRefresh(refreshLayout);
					}
				}, new VolleyErrorListener(this, "动态删除", "删除失败，请稍后再试！")), REQUEST_TAG);
	}

	@Subscribe
	public void updateMessageState(MessageState messageUpdateState) {
		// Types 1, 9 and 10 each trigger a full reload of this list.
		if (messageUpdateState.type == 1
				|| messageUpdateState.type == 9// 删除信息
				|| messageUpdateState.type == 10) {
			onRefresh(refreshLayout);
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (isEdited) {// 可编辑时先获取二级分类，再带着分类和信息跳转至发布信息页面
			final NearbyMsgList msg = dataList.get(position);
			// Filled by the category response; if that request fails, the list stays empty and
			// editing still opens.
			final List<NearbyCategoryChild> children = new ArrayList<NearbyCategoryChild>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("parid", msg.CategoryID1 + "");
			ZmVolley.request(new ZmStringRequest(API.categorylist2, params,
					new VolleyDatasListener<NearbyCategoryChild>(this, "二级分类", NearbyCategoryChild.class) {

						@Override
						public void onDatasResponse(List<NearbyCategoryChild> datas) {
							children.addAll(datas);
						}

						@Override
						public void onResponse(String result) {
							super.onResponse(result);
							// Runs after super.onResponse returns, so any categories added to
							// children during that call are passed on.
							editMsg(children, msg);
						}
					}, new VolleyErrorListener(this, "二级分类") {

						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							// The error path opens the publish page too, so a failed category
							// fetch never blocks editing.
							editMsg(children, msg);
						}
					}), REQUEST_TAG);
		} else {
			super.onItemClick(adapter, view, position);
		}
	}

	/**
	 * Builds a category from the post's first-level id and name, with the fetched second-level
	 * children, and starts the publish page with it and the post as extras.
	 */
	private void editMsg(List<NearbyCategoryChild> children, NearbyMsgList msg) {
		NearbyCategory cate = new NearbyCategory();
		cate.ID = msg.CategoryID1 + "";
		cate.Name = msg.CategoryID1_Name;
		cate.Children = children;
		startActivity(new Intent(mActivity, AddNearbyMsgActivity.class)
				.putExtra("cate", cate)
				.putExtra("msg", msg));
	}
}
