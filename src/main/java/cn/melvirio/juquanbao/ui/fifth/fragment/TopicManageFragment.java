/*
 * Turns the topic list into a management view: it keeps TopicListFragment's loading and swaps in
 * an adapter whose rows carry edit and delete buttons. Edit opens AddTopicActivity for request
 * code 1, and a successful result reloads the list. Delete asks for confirmation first, then sends
 * the delete request and reloads once the server confirms.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.TopicManageAdapter;
import cn.melvirio.juquanbao.bean.TopicList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.AddTopicActivity;
import cn.melvirio.juquanbao.ui.second.fragment.TopicListFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class TopicManageFragment extends TopicListFragment implements BaseQuickAdapter.OnItemChildClickListener {

	public TopicManageFragment() {
		super();
	}

	public TopicManageFragment(boolean isSystem, boolean isReturn, String proprieteid) {
		super(isSystem, isReturn, proprieteid);
	}

	@Override
	public BaseQuickAdapter<TopicList, BaseViewHolder> initAdapter() {
		TopicManageAdapter mAdapter = new TopicManageAdapter(0, dataList);
		mAdapter.setOnItemChildClickListener(this);
		return mAdapter;
	}

	/**
	 * Left empty, so tapping a row does nothing here; only its edit and delete buttons act.
	 */
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		// Declared final so the confirm-dialog callback can read the topic's ID.
		final TopicList data = dataList.get(position);

		switch (view.getId()) {
		case R.id.tv_edit:
			// The topic and the inherited proprieteid go along as extras, and request code 1 ties
			// the result back to onActivityResult.
			startActivityForResult(new Intent(mActivity, AddTopicActivity.class).putExtra("topic", data).putExtra("proprieteid", proprieteid), 1);
			break;
		case R.id.tv_del:
			new DefaultHintDialog(mActivity).showHintDialog2("确定删除该话题?", new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					delTopic(data.ID);
				}
			});
			break;
		}
	}

	/** 删除话题 */
	private void delTopic(String id) {
		showLoading("正在删除话题...");
		Map<String, String> params = API.getTokenMap(id);
		params.put("id", id);

		ZmStringRequest request = new ZmStringRequest(API.community_topic_delete, params, new VolleySuccessListener(this, "删除话题", 3) {

			@Override
			public void onSuccessResponse(String result) {
				// Reloads the whole list from the server rather than removing the row locally.
				refresh();
			}
		}, new VolleyErrorListener(this, "删除话题", "删除话题失败，请稍后再试！"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK that carries a non-null Intent reloads; an OK result with no data
		// leaves the list as it is.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				refresh();
				break;
			}
		}
	}
}
