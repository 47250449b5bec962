// Stand-in for the EaseUI kit (com.hyphenate.easeui.ui.EaseChatFragment): the chat screen of one
// conversation (arguments "userId": peer or group id, "chatType": 1 single, 2 group), with its
// message list, text input and the "+" items. What is sent goes through the IM's chat manager and
// shows in the list; messages that arrive for the conversation while it is shown are added.
// "forward_msg_id" sends a copy of that message here.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseGroupUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    /** the place picked for a location message comes back under this request code */
    protected static final int REQUEST_CODE_MAP = 1;
    /** text message kinds that keep their kind when forwarded */
    private static final String[] FORWARDED_KINDS = {"message_card", "is_share", "is_collect", "em_is_big_expression"};

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected ImageView chatBg;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;
    protected EaseChatFragmentHelper chatFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt("chatType", 1);
        toChatUsername = fragmentArgs.getString("userId");
        initView();
        setUpView();
    }

    protected void initView() {
        View root = getView();
        titleBar = (EaseTitleBar) root.findViewById(R.id.title_bar);
        chatBg = (ImageView) root.findViewById(R.id.chat_bg);
        messageList = (EaseChatMessageList) root.findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) root.findViewById(R.id.input_menu);
        registerForContextMenu(messageList.getListView());
        extendMenuItemClickListener = new EaseChatInputMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                if (chatFragmentHelper != null) chatFragmentHelper.onExtendMenuItemClick(itemId, view);
            }
        };
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    protected void setUpView() {
        initTitleBar(titleBar);
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        messageList.init(toChatUsername, chatType,
                chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null,
                new ItemClickListener());
        registerExtendMenuItem();
        String forwardMsgId = fragmentArgs.getString("forward_msg_id");
        if (forwardMsgId != null) forwardMessage(forwardMsgId);
    }

    /** The title: the peer's name or the group's. */
    protected void initTitleBar(EaseTitleBar titleBar) {
        if (chatType == 1) {
            EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
            titleBar.setTitle(user != null ? user.getNick() : toChatUsername);
        } else {
            EaseGroup group = EaseGroupUtils.getGroupInfo(toChatUsername);
            titleBar.setTitle(group != null ? group.getGroupName() : toChatUsername);
        }
    }

    /** Subclasses put their items in the "+" grid here. */
    protected void registerExtendMenuItem() {
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        messageList.refreshSelectLast();
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) return;
        if (chatFragmentHelper != null) chatFragmentHelper.onSetMessageAttributes(message);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    private void forwardMessage(String forwardMsgId) {
        EMMessage forward = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
        if (forward == null) return;
        EMMessage message;
        switch (forward.getType()) {
            case TXT:
                message = EMMessage.createTxtSendMessage(((EMTextMessageBody) forward.getBody()).getMessage(), toChatUsername);
                for (String kind : FORWARDED_KINDS) {
                    if (forward.getBooleanAttribute(kind, false)) message.setAttribute(kind, true);
                }
                break;
            case IMAGE:
                message = EMMessage.createImageSendMessage(((EMImageMessageBody) forward.getBody()).getLocalUrl(), false, toChatUsername);
                break;
            case LOCATION:
                EMLocationMessageBody place = (EMLocationMessageBody) forward.getBody();
                message = EMMessage.createLocationSendMessage(place.getLatitude(), place.getLongitude(), place.getAddress(), toChatUsername);
                break;
            default:
                return;
        }
        sendMessage(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the map result is handled in this stub; the EaseUI fragment also sends the pictures
        // that come back from its camera and album items.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MAP && data != null) {
            String address = data.getStringExtra("address");
            if (!TextUtils.isEmpty(address)) {
                sendLocationMessage(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0), address);
            }
        }
    }

    public EMMessage getMessage(int position) {
        return messageList.getItem(position);
    }

    /** Puts a text message on the clipboard. */
    public void copyMessage(EMMessage message) {
        if (message.getType() != EMMessage.Type.TXT) return;
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) message.getBody()).getMessage()));
    }

    public void removeMessage(EMMessage message) {
        conversation.removeMessage(message.getMsgId());
        messageList.refresh();
    }

    public void onBackPressed() {
        // The EaseUI fragment first lets the input menu close an open panel and leaves a chat room
        // on the way out; this stub only finishes the activity.
        getActivity().finish();
    }

    // the IM calls these on any thread; the list refreshes on the main one

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Unlike the EaseUI fragment, which also marks each matching message as read and lets the
        // notifier sound for it, this stub only refreshes the list, once for the whole batch, and
        // leaves the new messages unread.
        for (EMMessage message : messages) {
            if (toChatUsername.equals(message.conversationId())) {
                messageList.refreshSelectLast();
                return;
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        messageList.refresh();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        messageList.refresh();
    }

    private class ItemClickListener implements EaseChatMessageList.MessageListItemClickListener {
        @Override
        public boolean onBubbleClick(EMMessage message) {
            return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
        }

        /** Unless the helper takes it, a long press opens the list's context menu for the row. */
        @Override
        public void onBubbleLongClick(EMMessage message, View row) {
            if (chatFragmentHelper == null || !chatFragmentHelper.onMessageBubbleLongClick(message)) {
                messageList.getListView().showContextMenuForChild(row);
            }
        }

        @Override
        public void onUserAvatarClick(String username) {
            if (chatFragmentHelper != null) chatFragmentHelper.onAvatarClick(username);
        }

        @Override
        public void onUserAvatarLongClick(String username) {
            if (chatFragmentHelper != null) chatFragmentHelper.onAvatarLongClick(username);
        }
    }

    public interface EaseChatFragmentHelper {
        /** sets the app's attributes on a message about to be sent */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** true when the app handled the click */
        boolean onMessageBubbleClick(EMMessage message);

        /** true when the app handled the long press; false opens the context menu */
        boolean onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
