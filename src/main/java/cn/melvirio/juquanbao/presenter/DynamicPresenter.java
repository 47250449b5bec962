/*
 * Sends post-related requests (read count, collect, like, comment and reply) and reports each
 * success to the attached DynamicView with the same ids. Comments and replies take two steps.
 * First, addTalk or addReply shows one shared AddTalkReplyDialog, built with this presenter as its
 * listener, and stores the target in fields. Then onCallback receives the text in its first
 * argument and builds the request from those fields. Opening another dialog first overwrites the
 * fields.
 */
package cn.melvirio.juquanbao.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.PullToRefreshVolleyPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.dialog.AddTalkReplyDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.view.DynamicView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class DynamicPresenter extends PullToRefreshVolleyPresenter implements OnCallbackListener {

	private DynamicView mDynamicView;

	private AddTalkReplyDialog dialogAdd;

	/**
	 * Target of the pending comment or reply, written by addTalk or addReply and read in
	 * onCallback. addTalk sets only id, so forumid and the from_user fields keep values from an
	 * earlier reply.
	 */
	private String id, forumid, from_user_id, from_user_name;
	/**
	 * Chooses the red-envelope comment endpoint over the post one. It is set only by addTalk, so a
	 * reply uses whatever value the last addTalk left.
	 */
	private boolean isRedEnvelope;

	@Override
	public void onAttach(IBaseView iBaseView) {
		super.onAttach(iBaseView);
		if (iBaseView instanceof DynamicView) {
			mDynamicView = (DynamicView) iBaseView;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mDynamicView != null) {
			mDynamicView = null;
		}
	}

	public void addReadCount(final String id) {
		if (mDynamicView != null) {
			Map<String, String> params = API.getTokenMap(id);
			params.put("id", id);
			ZmStringRequest request = new ZmStringRequest(API.microblog_readcount_add, params, new VolleySuccessListener(mDynamicView, "浏览量增加") {
				@Override
				public void onSuccessResponse(String result) {
					mDynamicView.addReadCountSuccess(id);
				}
			}, new VolleyErrorListener(mDynamicView, "浏览量增加"));
			ZmVolley.request(request, mDynamicView.getRequestTag());
		}
	}

	public void addCollect(final String id, final boolean isAdd, int type) {
		if (mDynamicView != null) {
			// isAdd picks the endpoint (collection_add or collection_cancel) and the loading and
			// error texts. type is sent as its decimal string, for example 3 as "3".
			mDynamicView.showLoading(isAdd ? "正在收藏..." : "正在取消收藏...");
			Map<String, String> params = API.getTokenMap(API.getUserId());
			params.put("userid", API.getUserId());
			params.put("relateid", id);
			params.put("type", type + "");
			ZmStringRequest request = new ZmStringRequest(isAdd ? API.collection_add : API.collection_cancel, params,
					new VolleySuccessListener(mDynamicView, "收藏/取消收藏", 3) {
						@Override
						public void onSuccessResponse(String result) {
							mDynamicView.addCollectSuccess(id, isAdd);
						}
					}, new VolleyErrorListener(mDynamicView, "收藏/取消收藏", isAdd ? "收藏失败，请稍后再试！" : "取消收藏失败，请稍后再试！"));
			ZmVolley.request(request, mDynamicView.getRequestTag());
		}
	}

	public void addPraise(final String id, final boolean isAdd) {
		// Defaults type to 1.
		addPraise(id, isAdd, 1);
	}

	public void addPraise(final String id, final boolean isAdd, int type) {
		if (mDynamicView != null) {
			mDynamicView.showLoading(isAdd ? "正在点赞..." : "正在取消点赞...");
			Map<String, String> params = API.getTokenMap(id);
			params.put("userid", API.getUserId());
			params.put("id", id);
			params.put("type", type + "");
			ZmStringRequest request = new ZmStringRequest(isAdd ? API.vote_add : API.vote_delete, params,
					new VolleySuccessListener(mDynamicView, "点赞/取消赞", 3) {
						@Override
						public void onSuccessResponse(String result) {
							mDynamicView.addPraiseSuccess(id, isAdd);
						}
					}, new VolleyErrorListener(mDynamicView, "点赞/取消赞", isAdd ? "点赞失败，请稍后再试！" : "取消点赞失败，请稍后再试！"));
			ZmVolley.request(request, mDynamicView.getRequestTag());
		}
	}

	public void addTalk(Context context, final String id) {
		addTalk(context, id, false);
	}

	public void addTalk(Context context, final String id, boolean isRedEnvelope) {
		if (mDynamicView != null) {
			// The dialog is created once, with the first context given, and reused afterwards even
			// when a later call passes a different context.
			if (dialogAdd == null) {
				dialogAdd = new AddTalkReplyDialog(context, this);
			}
			dialogAdd.showAddTalkDialog();
			this.id = id;
			this.isRedEnvelope = isRedEnvelope;
		}
	}

	public void addReply(Context context, final String id, final String forumid, final String from_user_id, String from_user_name) {
		if (mDynamicView != null) {
			// A reply to the current user's own comment is refused with a short message, and no
			// dialog opens and no fields change.
			if (TextUtils.equals(API.getUserId(), from_user_id)) {
				AtyUtils.showShort(context, "不能回复自己", false);
			} else {
				if (dialogAdd == null) {
					dialogAdd = new AddTalkReplyDialog(context, this);
				}
				dialogAdd.showAddReplyDialog(from_user_name);
				this.id = id;
				this.forumid = forumid;
				this.from_user_id = from_user_id;
				this.from_user_name = from_user_name;
			}
		}
	}

	@Override
	public void onCallback(final int type, Object... objects) {
		// objects[0] must be the text as a String, or the cast throws.
		final String content = (String) objects[0];// 评论内容
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("id", id);
		params.put("textcon", content);
		// Type 1 is a comment on the post, sent with an empty forumid. Type 2 replies to the
		// stored forumid. Any other type sends no forumid and makes no view callback on success.
		if (type == 1) {
			params.put("forumid", "");
		} else if (type == 2) {
			params.put("forumid", forumid);
		}
		ZmStringRequest request = new ZmStringRequest(isRedEnvelope ? API.redenvelope2_forum_add : API.microblog_forum_add, params,
				new VolleySuccessListener(mDynamicView, "评论/回复", 3) {
					@Override
					public void onSuccessResponse(String result) {
						if (type == 1) {
							mDynamicView.addTalkSuccess(id, content);
						} else if (type == 2) {
							mDynamicView.addReplySuccess(id, forumid, from_user_id, from_user_name, content);
						}
					}
				}, new VolleyErrorListener(mDynamicView, "评论/回复", "发布失败，请稍后再试!"));
		ZmVolley.request(request, mDynamicView.getRequestTag());
	}

}
