/*
 * Refreshes the app's cached user and group profiles from attributes carried on incoming chat
 * messages, then announces each arrival. A group message updates the group entry and the sender's
 * remark in that group. It then falls into the single-chat branch so the sender's user entry is
 * refreshed as well. The other listener callbacks do nothing.
 */
package cn.melvirio.juquanbao.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.melvirio.juquanbao.app.MyApplication;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/** 消息监听类 */
public class MyEMMessageListener implements EMMessageListener {

	private Context context;
	private String currentUser;

	public MyEMMessageListener(Context context) {
		this.context = context;
		currentUser = EMClient.getInstance().getCurrentUser();
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			switch (message.getChatType()) {
			case GroupChat:
				String group_id = message.getStringAttribute("group_id", "");
				String group_avatar = message.getStringAttribute("group_avatar", "");
				String group_name = message.getStringAttribute("group_name", "");
				String group_remark = message.getStringAttribute("group_remark", "");
				// Same placeholder name as navToGroup uses for an unnamed group.
				if (TextUtils.isEmpty(group_name)) {
					group_name = "未命名群聊";
				}
				MyApplication.groupProvider.setGroup(message.conversationId(), group_id, group_avatar,
						group_name);
				MyApplication.groupProvider.setGroupRemark(message.conversationId(), message.getFrom(),
						group_remark);
				// 群消息同样更新发送者的用户信息
			case Chat:
				String user_id = message.getStringAttribute("user_id", "");
				String user_avatar = message.getStringAttribute("user_avatar", "");
				String user_name = message.getStringAttribute("user_nick", "");
				String i_remark_t = message.getStringAttribute("friend_remark", "");
				// The message's friend_remark wins. When it is empty, the remark already cached
				// for the sender is kept. With an empty attribute, cached remark "R" and nick "N",
				// the stored display name is "R"; with no remark anywhere it is "N".
				EaseUser user = MyApplication.userProvider.getUser(message.getFrom());
				if (user != null) {
					String remark = user.getRemark();
					if (TextUtils.isEmpty(i_remark_t) && !TextUtils.isEmpty(remark)) {
						i_remark_t = remark;
					}
				}
				MyApplication.userProvider.setUser(
						message.getFrom(),
						user_id,
						user_avatar,
						TextUtils.isEmpty(i_remark_t) ? user_name : i_remark_t,
						i_remark_t, null);
				break;
			}
			// One broadcast is sent per message. Chat types other than GroupChat and Chat skip the
			// profile update but are still announced.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_new_message_received"));
		}
		// The notifier receives the whole batch once, after every profile has been updated.
		EaseUI.getInstance().getNotifier().onNewMesg(messages);
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {
	}

	@Override
	public void onMessageDelivered(List<EMMessage> message) {
	}

	@Override
	public void onMessageRecalled(List<EMMessage> messages) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}
}
