/*
 * Lists the members of one community. The community id and display name come from the intent, and
 * a request to community_member_list fills a list that is bound to a quick adapter. Tapping a
 * member opens its details for a result. When the details screen reports success, a CommunityState
 * event is posted on the bus and the list is fetched again, so initData runs both at start and
 * after each removal.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.CommunityMemberList;
import cn.melvirio.juquanbao.model.CommunityState;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 社区成员列表
 */
public class CommunityMemberListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

	/**
	 * 社区 id
	 */
	private String id, name;
	/**
	 * Built in code in initContent and used as the whole content view, so no layout file is
	 * involved.
	 */
	private RecyclerView recyclerView;
	/**
	 * Owned by this activity and handed to the adapter, so the position in onItemClick indexes
	 * straight into it.
	 */
	private List<CommunityMemberList> dataList = new ArrayList<CommunityMemberList>();
	private BaseQuickAdapter<CommunityMemberList, BaseViewHolder> adapter;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		// An empty id leaves no community to query, so the screen is closed.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// Falls back to a generic title when no name was passed.
		return new DefaultTitlebar.Builder(mActivity).setTitle(TextUtils.isEmpty(name) ? "社区成员" : name)
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		recyclerView = new RecyclerView(mActivity);
		setContent(recyclerView);
	}

	@Override
	public void initView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		recyclerView.addItemDecoration(new ListItemDecoration(mActivity));
		adapter = new BaseQuickAdapter<CommunityMemberList, BaseViewHolder>(R.layout.item_community_member_list,
				dataList) {
			@Override
			protected void convert(BaseViewHolder helper, CommunityMemberList item) {
				MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar,
						(ImageView) helper.getView(R.id.iv_user_avatar));
				helper.setText(R.id.tv_user_name, item.NickName);
			}
		};
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("communityid", id);
		ZmVolley.request(new ZmStringRequest(API.community_member_list, params,
				new VolleyDatasListener<CommunityMemberList>(this, "社区成员", CommunityMemberList.class) {

					@Override
					public void onDatasResponse(List<CommunityMemberList> datas) {
						// Cleared before refilling so a reload after a removal replaces the old
						// rows instead of appending to them; a null response leaves the list
						// empty.
						dataList.clear();
						if (datas != null) {
							dataList.addAll(datas);
						}
						adapter.setNewData(dataList);
					}
				}, new VolleyErrorListener(this, "社区成员")), REQUEST_TAG);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// The community id goes along with the member ID, and request code 1 ties the result back
		// to onActivityResult.
		startActivityForResult(new Intent(mActivity, CommunityMemberDetailsActivity.class)
				.putExtra("communityid", id).putExtra("id", dataList.get(position).ID), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {// 成员已移出
			// Subscribers elsewhere receive a CommunityState with code 2 and this community id;
			// then the member list is requested again.
			BusProvider.getInstance().post(new CommunityState(2, id));
			initData();
		}
	}
}
