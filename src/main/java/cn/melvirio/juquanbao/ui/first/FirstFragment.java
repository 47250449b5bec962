/*
 * Builds the messages home page from two sources: the local chat client's conversations and server
 * counts for system and order notices. initData runs on resume, when the fragment is shown again,
 * after login and on each UserState event. It always rebuilds the conversation list and, when
 * logged in, fetches the counts and the pinned friends and groups; when logged out it zeroes the
 * counts. Both paths end in updateUnreadCount, which adds chat unread counts to the notice counts
 * for the host's tab badge, reading msgCount and conversationList as shared state.
 */
package cn.melvirio.juquanbao.ui.first;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.ConversationListAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseFragment;
import cn.melvirio.juquanbao.bean.FriendTeamTopList;
import cn.melvirio.juquanbao.bean.MsgIndexCount;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.dialog.DelConversationDialog;
import cn.melvirio.juquanbao.model.UserState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.first.activity.MsgOrderListActivity;
import cn.melvirio.juquanbao.ui.first.activity.MsgSystemListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseTopConversationHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 消息首页：系统通知、订单消息（未读数来自msg_index），下面是聊天会话列表，置顶的会话在前
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    private TextView tv_system_count, tv_order_count;
    private RecyclerView rv_conversation;

    private ConversationListAdapter adapter;
    /**
     * Owned here and shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same list instance.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    /**
     * Last counts from msg_index, or null when logged out or when no data came back;
     * updateUnreadCount reads it.
     */
    private MsgIndexCount msgCount;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void initView(View view) {
        tv_system_count = (TextView) view.findViewById(R.id.tv_system_count);
        tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);
        rv_conversation = (RecyclerView) view.findViewById(R.id.rv_conversation);
        view.findViewById(R.id.ll_msg_system).setOnClickListener(this);
        view.findViewById(R.id.ll_msg_order).setOnClickListener(this);

        rv_conversation.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ConversationListAdapter(R.layout.item_conversation_list, conversationList);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        rv_conversation.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从聊天、消息列表返回时刷新未读数
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a fragment that becomes visible refreshes; hiding needs no reload.
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void initData() {
        loadConversationList();
        if (isLogin()) {
            getMsgIndex();
            getTopList();
        } else {
            setMsgIndexCount(null);
        }
    }

    @Subscribe
    public void updateUserState(UserState state) {
        // Any non-null UserState event triggers a full refresh.
        if (state != null) {
            initData();
        }
    }

    @Override
    public void toLoginSuccess(Intent data) {
        initData();
    }

    /**
     * 会话列表：有消息的会话，置顶的在前，各自按最后一条消息的时间倒序
     */
    private void loadConversationList() {
        List<EMConversation> tops = new ArrayList<EMConversation>();
        List<EMConversation> others = new ArrayList<EMConversation>();
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // The map from the chat client is locked while it is walked, so code that synchronizes on
        // the same map cannot change entries mid-iteration.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no messages are left out, so every listed one has a last
                // message for the sort below.
                if (conversation.getAllMsgCount() != 0) {
                    if (EaseTopConversationHelper.getInstance().isTopConversation(conversation)) {
                        tops.add(conversation);
                    } else {
                        others.add(conversation);
                    }
                }
            }
        }
        Comparator<EMConversation> byLastTime = new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                long t1 = c1.getLastMessage().getMsgTime();
                long t2 = c2.getLastMessage().getMsgTime();
                // Newest first: with t1 = 2000 and t2 = 1000 the result is -1, so c1 comes first.
                // Comparing rather than subtracting avoids cutting a long difference down to an
                // int.
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        };
        Collections.sort(tops, byLastTime);
        Collections.sort(others, byLastTime);
        // Pinned conversations go first and the rest after them, each group already in
        // newest-first order.
        conversationList.clear();
        conversationList.addAll(tops);
        conversationList.addAll(others);
        adapter.notifyDataSetChanged();
        // Chat unread counts may have changed, so the tab badge is recomputed.
        updateUnreadCount();
    }

    /**
     * 系统通知和订单消息的未读数
     */
    private void getMsgIndex() {
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        ZmVolley.request(new ZmStringRequest(API.msg_index, params,
                new VolleyDatasListener<MsgIndexCount>(this, "消息首页", MsgIndexCount.class) {
                    @Override
                    public void onDatasResponse(List<MsgIndexCount> datas) {
                        // Only the first record is used; an empty or null response zeroes both
                        // counts.
                        setMsgIndexCount(datas != null && datas.size() > 0 ? datas.get(0) : null);
                    }
                }, new VolleyErrorListener(this, "消息首页")), REQUEST_TAG);
    }

    private void setMsgIndexCount(MsgIndexCount count) {
        msgCount = count;
        // A null count passes 0 to both labels.
        API.setUnReadCount(count == null ? 0 : count.system_msg_count, tv_system_count);
        API.setUnReadCount(count == null ? 0 : count.order_msg_count, tv_order_count);
        updateUnreadCount();
    }

    /**
     * 置顶的好友和群组
     */
    private void getTopList() {
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        ZmVolley.request(new ZmStringRequest(API.my_friend_team_top_list, params,
                new VolleyDatasListener<FriendTeamTopList>(this, "置顶列表", FriendTeamTopList.class) {
                    @Override
                    public void onDatasResponse(List<FriendTeamTopList> datas) {
                        // The server's list of pinned HX_IDs replaces the local pinned set, then
                        // the list is rebuilt so the new order shows; a null response changes
                        // nothing.
                        if (datas != null) {
                            List<String> ids = new ArrayList<String>();
                            for (FriendTeamTopList data : datas) {
                                ids.add(data.HX_ID);
                            }
                            EaseTopConversationHelper.getInstance().refreshTopConversations(ids);
                            loadConversationList();
                        }
                    }
                }, new VolleyErrorListener(this, "置顶列表")), REQUEST_TAG);
    }

    /**
     * 首页标签的未读数：聊天未读加系统、订单消息未读
     */
    private void updateUnreadCount() {
        // Only a MainActivity host has the badge, so under any other host nothing is computed.
        // Example: two chats with 3 and 2 unread plus 1 system and 4 order notices give 10.
        if (mActivity instanceof MainActivity) {
            long count = 0;
            for (EMConversation conversation : conversationList) {
                count += conversation.getUnreadMsgCount();
            }
            if (msgCount != null) {
                count += msgCount.system_msg_count + msgCount.order_msg_count;
            }
            ((MainActivity) mActivity).setUnreadCount(count);
        }
    }

    /**
     * 标记为已读（1 订单消息，2 系统通知）
     */
    private void readMsg(int type) {
        // Fire-and-forget: the success handler is empty, and the caller opens the list without
        // waiting for the reply.
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("type", type + "");
        ZmVolley.request(new ZmStringRequest(API.msg_read, params, new VolleySuccessListener(this, "消息已读") {
            @Override
            public void onSuccessResponse(String response) {
            }
        }, new VolleyErrorListener(this, "消息已读")), REQUEST_TAG);
    }

    @Override
    public void onClick(View v) {
        // Both notice lists need a logged-in user, so a guest is sent to login instead.
        if (!isLogin()) {
            toLoginActivity();
            return;
        }
        switch (v.getId()) {
            case R.id.ll_msg_system:
                readMsg(2);
                // The system list is also told type 2 through the intent.
                startActivity(new Intent(mActivity, MsgSystemListActivity.class).putExtra("type", 2));
                break;
            case R.id.ll_msg_order:
                readMsg(1);
                startActivity(new Intent(mActivity, MsgOrderListActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EMConversation conversation = conversationList.get(position);
        String username = conversation.conversationId();
        // Group chats look up the group for its id and pass an empty id when the group provider
        // has none.
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EaseGroup group = MyApplication.groupProvider.getGroup(username);
            ChatActivity.navToGroup(mActivity, username, group == null ? "" : group.getId(), null);
        } else if (TextUtils.equals(username, "jqb_kefu")) {
            ChatActivity.navToKeFu(mActivity);
        } else {
            // 环信ID为"jqb"+用户ID
            EaseUser user = MyApplication.userProvider.getUser(username);
            // Prefers the id from the user provider; otherwise strips a leading jqb from the
            // conversation id, e.g. jqb123 becomes 123.
            String id = user != null && !TextUtils.isEmpty(user.getId()) ? user.getId() : username.replaceFirst("^jqb", "");
            ChatActivity.navToFriend(mActivity, username, id, false, null, null);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final EMConversation conversation = conversationList.get(position);
        // The dialog reports its choice through obj[0], a Boolean that deleteConversation uses to
        // decide whether stored messages are deleted too.
        new DelConversationDialog(mActivity, new OnCallbackListener() {
            @Override
            public void onCallback(int type, Object... obj) {
                // 1 删除会话，2 删除会话和聊天记录
                EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), (Boolean) obj[0]);
                // Rebuilding after the delete removes the row and recomputes the badge.
                loadConversationList();
            }
        }).showDialog();
        // Returning true consumes the long press, so no item click follows.
        return true;
    }
}
