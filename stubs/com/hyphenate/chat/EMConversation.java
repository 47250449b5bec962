// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMConversation): the messages of one
// single chat, group or room of the logged-in account, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) count++;
        }
        return count;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** A copy, oldest first: callers read it on other threads while messages arrive. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getMessage(String messageId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(messageId)) return message;
        }
        return null;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String messageId) {
        EMMessage message = getMessage(messageId);
        if (message != null) message.setUnread(false);
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    public synchronized void removeMessage(String messageId) {
        for (Iterator<EMMessage> it = messages.iterator(); it.hasNext(); ) {
            if (it.next().getMsgId().equals(messageId)) it.remove();
        }
    }

    /** Adds a message, or puts it in place of the stored one with the same id. */
    synchronized void insertMessage(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                messages.set(i, message);
                return;
            }
        }
        messages.add(message);
    }
}
