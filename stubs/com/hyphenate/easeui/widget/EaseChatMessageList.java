// Stand-in for the EaseUI kit (com.hyphenate.easeui.widget.EaseChatMessageList): the list of a
// conversation's messages, one row each, built by the custom row provider or the default rows
// (text, card, picture, place).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCard;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowLocation;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends FrameLayout {
    private final ListView listView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageAdapter adapter;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider,
                     MessageListItemClickListener itemClickListener) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        adapter = new MessageAdapter(conversation, customChatRowProvider, itemClickListener);
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public ListView getListView() {
        return listView;
    }

    /** Reloads the messages; may be called from any thread. */
    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) adapter.reload();
            }
        });
    }

    /** Reloads and shows the newest message. */
    public void refreshSelectLast() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) return;
                adapter.reload();
                if (adapter.getCount() > 0) listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    public EMMessage getItem(int position) {
        return adapter == null || position < 0 || position >= adapter.getCount() ? null : adapter.getItem(position);
    }

    public interface MessageListItemClickListener {
        /** false: the click was not handled */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message, View row);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    /**
     * Only text, card, picture and place get default rows here. The kit's list also has its own
     * rows for voice, video, file and other kinds, which this stub sends to the text row.
     */
    private static final int ROW_TEXT = 0;
    private static final int ROW_CARD = 2;
    private static final int ROW_IMAGE = 4;
    private static final int ROW_LOCATION = 6;
    private static final int DEFAULT_ROW_TYPES = 8;

    private static class MessageAdapter extends BaseAdapter {
        private final EMConversation conversation;
        private final EaseCustomChatRowProvider provider;
        private final MessageListItemClickListener itemClickListener;
        private List<EMMessage> messages = new ArrayList<>();

        MessageAdapter(EMConversation conversation, EaseCustomChatRowProvider provider,
                       MessageListItemClickListener itemClickListener) {
            this.conversation = conversation;
            this.provider = provider;
            this.itemClickListener = itemClickListener;
        }

        void reload() {
            messages = conversation.getAllMessages();
            conversation.markAllMessagesAsRead();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return DEFAULT_ROW_TYPES + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        private int customType(EMMessage message) {
            return provider == null ? 0 : provider.getCustomChatRowType(message);
        }

        /** default kinds come in pairs (received, sent); custom types 1..n follow them */
        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            int custom = customType(message);
            if (custom > 0) return DEFAULT_ROW_TYPES + custom - 1;
            int sent = message.direct() == EMMessage.Direct.SEND ? 1 : 0;
            switch (message.getType()) {
                case IMAGE:
                    return ROW_IMAGE + sent;
                case LOCATION:
                    return ROW_LOCATION + sent;
                case TXT:
                    if (message.getBooleanAttribute("message_card", false)) return ROW_CARD + sent;
                default:
                    return ROW_TEXT + sent;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = (EaseChatRow) convertView;
            if (row == null) {
                Context context = parent.getContext();
                int type = getItemViewType(position);
                if (type >= DEFAULT_ROW_TYPES) {
                    row = provider.getCustomChatRow(message, position, this).createChatRow(context, message, position, this);
                } else if (type >= ROW_LOCATION) {
                    row = new EaseChatRowLocation(context, message, position, this);
                } else if (type >= ROW_IMAGE) {
                    row = new EaseChatRowImage(context, message, position, this);
                } else if (type >= ROW_CARD) {
                    row = new EaseChatRowCard(context, message, position, this);
                } else {
                    row = new EaseChatRowText(context, message, position, this);
                }
            }
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }
}
