/*
 * Lets the user pick friends from a FriendSideBarFragment, showing each pick as an avatar in a
 * horizontal row and the running count on the "确定" menu. Confirming joins the picked UserID2
 * values into a comma-separated list. In invite mode (isReturn) that list is returned to the
 * caller; otherwise it is sent to team_create and, on success, the new group chat opens. The
 * selection lives in dataList, which the fragment's click callback keeps up to date.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.FriendShipList;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.fragment.FriendSideBarFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 建群
public class CreateGroupActivity extends BaseActivity
		implements cn.melvirio.juquanbao.ui.second.fragment.FriendSideBarFragment.OnFriendClickListener {

	/**
	 * Read from the intent; true selects invite mode, which changes the title and makes confirming
	 * return the ids instead of creating a group.
	 */
	private boolean isReturn;
	/**
	 * Read only when isReturn is true and null otherwise; it is passed to the fragment's
	 * constructor.
	 */
	private String ids;
	private FriendSideBarFragment fragment;
	private RecyclerView rv_friend;
	private BaseQuickAdapter<FriendShipList, BaseViewHolder> adapter;
	private List<FriendShipList> dataList;

	@Override
	public void initIntent(Intent intent) {
		isReturn = intent.getBooleanExtra("isReturn", false);
		if (isReturn) {
			ids = intent.getStringExtra("ids");
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// The title reads isReturn, so initIntent must run before the titlebar is built.
		return new DefaultTitlebar.Builder(mActivity).setTitle(isReturn ? "邀请好友" : "建群").setTitleBold()
				.setBackImage(R.drawable.back_black).setMenuText("确定(0)")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

					@Override
					public void onClickMenu(View v) {
						// Confirming with nobody picked only shows a toast.
						if (dataList.size() == 0) {
							AtyUtils.showShort(mActivity, "请选择好友", false);
						} else {
							createGroup();
						}
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_create_group);
	}

	@Override
	public void initView() {
		rv_friend = (RecyclerView) findViewById(R.id.rv_friend);
		rv_friend.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		ListItemDecoration decor = new ListItemDecoration(mActivity, 1);
		decor.setDecorationHeightRes(R.dimen.padding_big);
		decor.setDecorationColorRes(R.color.colorWhite);
		rv_friend.addItemDecoration(decor);
		// dataList backs the adapter, so changes made in onFriendClick appear once the adapter is
		// refreshed.
		dataList = new ArrayList<>();
		adapter = new BaseQuickAdapter<FriendShipList, BaseViewHolder>(R.layout.item_user_avatar, dataList) {

			@Override
			protected void convert(BaseViewHolder helper, FriendShipList item) {
				ImageView iv_avatar = helper.getView(R.id.iv_avatar);
				AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_avatar,
						R.drawable.default_avatar);
			}
		};
		rv_friend.setAdapter(adapter);
	}

	@Override
	public void initData() {
		fragment = new FriendSideBarFragment(true, ids);
		fragment.setOnFriendClickListener(this);
		mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
	}

	@Override
	public void onFriendClick(FriendShipList data) {
		// A cleared isSelected removes the first entry with the same UserID2, or nothing if there
		// is none; a set isSelected appends the friend without checking for duplicates.
		if (!data.isSelected) {
			int index = -1;
			for (int i = 0; i < dataList.size(); i++) {
				FriendShipList d = dataList.get(i);
				if (TextUtils.equals(data.UserID2, d.UserID2)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				dataList.remove(index);
			}
		} else {
			dataList.add(data);
		}
		((DefaultTitlebar) titlebar).tv_menu.setText("确定(" + dataList.size() + ")");
		// setNewData receives the same list instance the adapter already holds, so the call serves
		// to redraw the row.
		adapter.setNewData(dataList);
	}

	private void createGroup() {
		// For two friends this builds "u1,u2,", and the trailing comma is then cut to give
		// "u1,u2".
		String useridlist = "";
		for (int i = 0; i < dataList.size(); i++) {
			useridlist += dataList.get(i).UserID2 + ",";
		}
		if (!TextUtils.isEmpty(useridlist) && useridlist.endsWith(",")) {
			useridlist = useridlist.substring(0, useridlist.length() - 1);
		}
		if (isReturn) {
			// Invite mode hands the list back under "useridlist" and skips the network request.
			setResult(RESULT_OK, new Intent().putExtra("useridlist", useridlist));
			finish();
		} else {
			showLoading("正在创建群组...");
			// Location and password are sent blank; the creator's own id goes both into the token
			// map and into userid.
			Map<String, String> params = API.getTokenMap(API.getUserId());
			params.put("userid", API.getUserId());
			params.put("useridlist", useridlist);
			params.put("latitude", "");
			params.put("longitude", "");
			params.put("pwd", "");
			ZmStringRequest request = new ZmStringRequest(API.team_create, params,
					new VolleySuccessListener(this, "创建群组", 3) {
						@Override
						public void onSuccessResponse(String response) {
							// On success the group id is read from "data" and the chat id from
							// "hx_groupid"; both open the group chat, and this screen closes with
							// RESULT_OK.
							JSONObject obj = JSON.parseObject(response);
							String groupid = obj.getString("data");
							String hx_groupid = obj.getString("hx_groupid");
							ChatActivity.navToGroup(mActivity, hx_groupid, groupid, null);
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}, new VolleyErrorListener(this, "创建群组", "创建群组失败，请稍后再试！"));
			ZmVolley.request(request, REQUEST_TAG);
		}
	}
}
