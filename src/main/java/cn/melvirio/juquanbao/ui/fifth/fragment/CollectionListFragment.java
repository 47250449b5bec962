/*
 * Shows the current user's saved favourites of one category as a paged list, and lets the user
 * open, pick or delete them. The category number decides the layout, the request parameters and
 * which detail screen a tap opens. A long-press asks for confirmation, posts a cancel request and
 * then reloads the list. A tap either returns the chosen item to the calling activity or opens its
 * detail screen. Bus events about favourites, videos, messages, shops and goods trigger a full
 * reload so the list stays in step.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.CollectionListAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.CollectionList;
import cn.melvirio.juquanbao.model.GoodsState;
import cn.melvirio.juquanbao.model.MessageState;
import cn.melvirio.juquanbao.model.ShopState;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.model.VideoState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fourth.activity.VideoDetailsActivity;
import cn.melvirio.juquanbao.ui.second.activity.DynamicDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.GoodsDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.ShopDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SkillDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class CollectionListFragment extends BaseRecyclerFragment<CollectionList> implements
		BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

	private int type;// 收藏类型 1商品 2商店 3需求 4视频 5动态 6附近消息
	/**
	 * When true, a tap hands the item back to the host activity as a result instead of opening a
	 * detail screen.
	 */
	private boolean isReturn;

	public CollectionListFragment() {
		super();
	}

	/**
	 * Stores both values in the arguments Bundle, not only in fields, so a fragment rebuilt
	 * through the no-argument constructor gets them back via setArguments.
	 */
	public CollectionListFragment(int type, boolean isReturn) {
		super();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putBoolean("isReturn", isReturn);
		setArguments(args);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.type = args.getInt("type");
			this.isReturn = args.getBoolean("isReturn");
		}
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		// Types 1, 2 and 6 get a single-column list; every other type, including 0, gets a
		// two-column grid. This test must match the one in initItemDecoration.
		if (type == 1 || type == 2 || type == 6) {
			return new LinearLayoutManager(mActivity);
		}
		return new GridLayoutManager(mActivity, 2);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		if (type == 1 || type == 2 || type == 6) {
			return new ListItemDecoration(mActivity);
		}
		// Grid items are separated by white dividers 8 units high.
		GridItemDecoration2 decoration = new GridItemDecoration2(mActivity, adapter, true);
		decoration.setDecorationColorRes(R.color.colorWhite);
		decoration.setDecorationHeight(8);
		return decoration;
	}

	@Override
	public BaseQuickAdapter<CollectionList, BaseViewHolder> initAdapter() {
		CollectionListAdapter mAdapter = new CollectionListAdapter(dataList);
		mAdapter.setOnItemClickListener(this);
		mAdapter.setOnItemLongClickListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.collection_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Location is sent for every type; the page size is fixed at 10, and pageindex comes from
		// the base class.
		params.put("userid", API.getUserId());
		params.put("type", type + "");
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<CollectionList> filterResponse(String json) {
		// Returns null rather than an empty list when API.filterJson rejects the response.
		return API.filterJson(json) ? API.parseJson(json, CollectionList.class) : null;
	}

	@Override
	public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		// The item is fetched now and captured, so a later confirm deletes the entry that was
		// pressed.
		final CollectionList item = dataList.get(position);
		new DefaultHintDialog(mActivity).showHintDialog1("确认删除该收藏？",
				new ConfirmHintDialogListener() {

					@Override
					public void clickConfirmButton() {
						delCollect(item.RelateID);
					}
				});
		return true;
	}

	private void delCollect(String relateid) {
		// Shows a loading indicator, then sends the cancel request tagged with REQUEST_TAG; the
		// entry is identified by user id, RelateID and the current type.
		showLoading("正在删除收藏...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("relateid", relateid);
		params.put("type", type + "");
		ZmStringRequest request = new ZmStringRequest(API.collection_cancel, params,
				new VolleySuccessListener(this, "删除收藏", 3) {

					@Override
					public void onSuccessResponse(String response) {
						// On success the whole list is reloaded from the server instead of
						// removing the row locally.
						onRefresh(refreshLayout);
					}
				}, new VolleyErrorListener(this, "删除收藏", "删除收藏失败，请稍后再试！"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		CollectionList item = dataList.get(position);
		// In pick mode the whole CollectionList item is returned under the extra "collect", and
		// the host activity is closed.
		if (isReturn) {
			getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("collect", item));
			getActivity().finish();
		} else {
			// Each type opens its own detail screen with RelateID as the "id" extra; for a type
			// outside 1 to 6, a tap does nothing.
			switch (type) {
			case 1:// 商品
				startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id",
						item.RelateID));
				break;
			case 2:// 商店
				startActivity(new Intent(mActivity, ShopDetailsActivity.class).putExtra("id",
						item.RelateID));
				break;
			case 3:// 需求
				startActivity(new Intent(mActivity, SkillDetailsActivity.class).putExtra("id",
						item.RelateID));
				break;
			case 4:// 视频
				startActivity(new Intent(mActivity, VideoDetailsActivity.class).putExtra("id",
						item.RelateID));
				break;
			case 5:// 动态
				startActivity(new Intent(mActivity, DynamicDetailsActivity.class).putExtra("id",
						item.RelateID));
				break;
			case 6:// 附近消息
				startActivity(new Intent(mActivity, NearbyMsgDetailsActivity.class).putExtra("id",
						item.RelateID));
				break;
			}
		}
	}

	/** 需求 统计浏览量数字变化 需求详情 附近消息 */
	@Subscribe
	public void updateSkillState(SkillState state) {
		if (state != null) {
			// Type 6 bumps ReadCount on the first item whose RelateID matches, e.g. 12 becomes 13,
			// and the whole adapter is redrawn even when nothing matched. Types 7 to 9 reload the
			// list, and other types are ignored.
			switch (state.type) {
			case 6:
				for (int i = 0; i < dataList.size(); i++) {
					CollectionList data = dataList.get(i);
					if (TextUtils.equals(data.RelateID, state.id)) {
						data.ReadCount += 1;
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 7:// 添加收藏
			case 8:// 取消收藏
			case 9:// 删除附近消息
				onRefresh(refreshLayout);
				break;
			}
		}
	}

	/** 视频 收藏、取消收藏、删除视频 */
	@Subscribe
	public void updateVideoState(VideoState state) {
		if (state != null) {
			switch (state.type) {
			case 7:// 添加收藏
			case 8:// 取消收藏
			case 9:// 删除视频
				onRefresh(refreshLayout);
				break;
			}
		}
	}

	/** 消息相关 收藏、取消收藏、删除消息 */
	@Subscribe
	public void updateMessageState(MessageState state) {
		// Types 7, 8 and 9 reload the list; other types are ignored.
		if (state.type == 7 || state.type == 8 || state.type == 9) {
			onRefresh(refreshLayout);
		}
	}

	/** 商店相关 收藏、取消收藏商店 */
	@Subscribe
	public void updateShopState(ShopState state) {
		// Only types 7 and 8 reload here; shop and goods events have no deletion case.
		if (state.type == 7 || state.type == 8) {
			onRefresh(refreshLayout);
		}
	}

	/** 商品相关 收藏、取消收藏商品 */
	@Subscribe
	public void updateGoodsState(GoodsState state) {
		if (state.type == 7 || state.type == 8) {
			onRefresh(refreshLayout);
		}
	}
}
