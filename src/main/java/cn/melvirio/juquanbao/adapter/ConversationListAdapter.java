/*
 * Renders the chat conversation list with the Hyphenate EaseUI helpers. Each row gets an avatar
 * and name looked up according to the conversation type, a grey background when pinned, an
 * @-mention marker for groups, and an unread indicator. It also shows a preview, a time and a
 * failed-send mark taken from the last message. An optional ConversationListHelper lets the owning
 * screen replace the preview text and handle avatar taps. The helper is read at bind time, so set
 * it before rows are bound. EaseUI avatar options, when present, restyle the avatar.
 */
package cn.melvirio.juquanbao.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.widget.image.SuperImageView;
import cn.melvirio.juquanbao.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseTopConversationHelper;
import com.hyphenate.easeui.utils.EaseChatRoomUtils;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseGroupUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

public class ConversationListAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> {

	/**
	 * Optional: when it is null, previews use the EaseUI message digest and avatars get no click
	 * listener.
	 */
	private ConversationListHelper cvsListHelper;

	public ConversationListAdapter(int layoutResId, List<EMConversation> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final EMConversation conversation) {
		LinearLayout list_itease_layout = (LinearLayout) helper.getView(R.id.list_itease_layout);
		// Reset to white before the pinned check, because a recycled row may still carry the grey
		// pinned colour.
		list_itease_layout.setBackgroundColor(Color.WHITE);
		SuperImageView avatar = (SuperImageView) helper.getView(R.id.avatar);
		TextView name = (TextView) helper.getView(R.id.name);
		TextView time = (TextView) helper.getView(R.id.time);
		ImageView msgState = (ImageView) helper.getView(R.id.msg_state);
		TextView mentioned = (TextView) helper.getView(R.id.mentioned);
		TextView message = (TextView) helper.getView(R.id.message);
		// unread message indicator
		ImageView unread_msg = (ImageView) helper.getView(R.id.unread_msg);
		if (conversation != null) {
			// get username or group id
			final String username = conversation.conversationId();

			if (EaseTopConversationHelper.getInstance().isTopConversation(conversation)) {
				list_itease_layout.setBackgroundColor(Color.parseColor("#f3f3f3"));
			}

			// Each branch sets the mention marker's visibility explicitly, so a recycled row never
			// keeps the marker from another conversation.
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
				String groupId = conversation.conversationId();

				// The marker shows only when EaseAtMessageHelper records an @-me message for this
				// group.
				if (EaseAtMessageHelper.get().hasAtMeMsg(groupId)) {
					mentioned.setVisibility(View.VISIBLE);
				} else {
					mentioned.setVisibility(View.GONE);
				}
				EaseGroupUtils.setGroupAvatar(mContext, username, avatar);
				EaseGroupUtils.setGroupNick(username, name);

			} else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				mentioned.setVisibility(View.GONE);
				EaseChatRoomUtils.setChatRoomAvatar(mContext, username, avatar);
				EaseChatRoomUtils.setChatRoomNick(username, name);
			} else {
				mentioned.setVisibility(View.GONE);
				EaseUserUtils.setUserAvatar(mContext, username, avatar);
				EaseUserUtils.setUserNick(username, name);
			}
			// set custom avatar
			EaseAvatarOptions avatarOptions = EaseUI.getInstance().getAvatarOptions();
			if (avatarOptions != null) {
				// Zero means the option is not set, so only non-zero values override the avatar's
				// own styling; for example, a border width of 0 leaves the current border.
				if (avatarOptions.getAvatarShape() != 0)
					avatar.setShapeType(avatarOptions.getAvatarShape());
				if (avatarOptions.getAvatarBorderWidth() != 0)
					avatar.setBorderWidth(avatarOptions.getAvatarBorderWidth());
				if (avatarOptions.getAvatarBorderColor() != 0)
					avatar.setBorderColor(avatarOptions.getAvatarBorderColor());
				if (avatarOptions.getAvatarRadius() != 0)
					avatar.setRadius(avatarOptions.getAvatarRadius());
			}
			int unreadCount = conversation.getUnreadMsgCount();
			// INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
			// shift as the count changes.
			unread_msg.setVisibility(unreadCount == 0 ? View.INVISIBLE : View.VISIBLE);
			// Preview, time and send state are updated only for conversations that hold at least
			// one message.
			if (conversation.getAllMsgCount() != 0) {
				// show the content of latest message
				EMMessage lastMessage = conversation.getLastMessage();
				String content = null;
				// The helper's text wins, and a null return from onSetItemSecondaryText falls back
				// to the default digest below.
				if (cvsListHelper != null) {
					content = cvsListHelper.onSetItemSecondaryText(lastMessage);
				}
				if (content != null) {
					message.setText(content);
				} else {
					// The digest goes through the smiley converter so that emoji codes show as
					// images, which is why the SPANNABLE buffer type is used.
					message.setText(
							EaseSmileUtils.getSmiledText(mContext,
									EaseCommonUtils.getMessageDigest(lastMessage, (mContext))),
							TextView.BufferType.SPANNABLE);
				}
				// The time comes from the last message's millisecond timestamp and is formatted by
				// Hyphenate's DateUtils.
				time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
				// The failure mark shows only for messages this user sent whose status is FAIL;
				// received messages never show it.
				if (lastMessage.direct() == EMMessage.Direct.SEND && lastMessage.status() == EMMessage.Status.FAIL) {
					msgState.setVisibility(View.VISIBLE);
				} else {
					msgState.setVisibility(View.GONE);
				}
			}
			if (cvsListHelper != null) {
				avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap reports the conversation ID and its type, converted by
						// EaseCommonUtils into an int chat type.
						cvsListHelper.onAvatarClick(username, EaseCommonUtils.getConversationType(conversation.getType()));
					}
				});
			}
		}
	}

	/**
	 * set helper for conversation list
	 *
	 * @param helper
	 */
	public void setConversationListHelper(ConversationListHelper helper) {
		// Applies to rows bound after this call; rows already on screen change only when they are
		// bound again.
		cvsListHelper = helper;
	}

	/**
	 * The owning screen implements this hook to supply its own preview line and to receive avatar
	 * taps with the conversation ID and chat type.
	 */
	public interface ConversationListHelper {

		/**
		 * set the text of second line
		 *
		 * @param lastMessage
		 * @return the text what you want to display
		 */
		String onSetItemSecondaryText(EMMessage lastMessage);

		/**
		 * avatar click event
		 *
		 * @param username
		 * @param chatType
		 */
		void onAvatarClick(String username, int chatType);

	}
}
