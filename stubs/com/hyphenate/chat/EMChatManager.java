// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMChatManager): sending and storing
// messages in the in-process IM. Each account has its own conversations in memory; a message sent
// is put in the sender's conversation and a copy goes to each receiver (the peer, or the other
// members of the group), straight away or, when that account is not logged in, at its next login.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    /** account -> its conversations by id ("" holds those made before any login) */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    /** account -> messages waiting for its login */
    private final Map<String, List<EMMessage>> offline = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private Map<String, EMConversation> store(String user) {
        synchronized (stores) {
            String key = user == null ? "" : user;
            Map<String, EMConversation> store = stores.get(key);
            if (store == null) {
                store = new LinkedHashMap<>();
                stores.put(key, store);
            }
            return store;
        }
    }

    /** The logged-in account's conversations; lock the map while iterating it. */
    public Map<String, EMConversation> getAllConversations() {
        return store(client.getCurrentUser());
    }

    public EMConversation getConversation(String id) {
        Map<String, EMConversation> store = getAllConversations();
        synchronized (store) {
            return store.get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, true);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return conversationOf(client.getCurrentUser(), id, type, createIfNotExists);
    }

    private EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type, boolean create) {
        Map<String, EMConversation> store = store(user);
        synchronized (store) {
            EMConversation conversation = store.get(id);
            if (conversation == null && create) {
                conversation = new EMConversation(id, type);
                store.put(id, conversation);
            }
            return conversation;
        }
    }

    /** Everything is in memory already. */
    public void loadAllConversations() {
    }

    public void markAllConversationsAsRead() {
        Map<String, EMConversation> store = getAllConversations();
        synchronized (store) {
            for (EMConversation conversation : store.values()) {
                conversation.markAllMessagesAsRead();
            }
        }
    }

    /**
     * deleteMessages is ignored, since messages live only in memory; the SDK keeps a
     * conversation's stored messages when it is false.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        Map<String, EMConversation> store = getAllConversations();
        synchronized (store) {
            return store.remove(id) != null;
        }
    }

    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            conversationOf(client.getCurrentUser(), message.conversationId(), typeOf(message.getChatType()), true)
                    .insertMessage(message);
        }
    }

    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId());
        if (conversation == null) return false;
        conversation.insertMessage(message);
        return true;
    }

    public EMMessage getMessage(String messageId) {
        Map<String, EMConversation> store = getAllConversations();
        synchronized (store) {
            for (EMConversation conversation : store.values()) {
                EMMessage message = conversation.getMessage(messageId);
                if (message != null) return message;
            }
        }
        return null;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends as the logged-in account. It fails (status FAIL, kept in the conversation) when no one
     * is logged in, or when the sender may not talk to the group.
     */
    public void sendMessage(EMMessage message) {
        String from = client.getCurrentUser();
        List<String> receivers = new ArrayList<>();
        boolean ok = from != null;
        if (ok && message.getChatType() == EMMessage.ChatType.Chat) {
            if (!from.equals(message.getTo()) && client.contactManager().accepts(message.getTo(), from)) {
                receivers.add(message.getTo());
            }
        } else if (ok) {
            List<String> members = client.groupManager().receiversOf(message.getTo(), from);
            ok = members != null;
            if (ok) receivers.addAll(members);
        }
        // The status is settled before sendMessage returns, unlike the SDK, which sends in the
        // background and reports the result later.
        message.sent(from, ok ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        conversationOf(from, message.conversationId(), typeOf(message.getChatType()), true).insertMessage(message);
        if (!ok) return;
        for (String receiver : receivers) {
            deliver(receiver, message.copyForReceiver());
        }
    }

    private void deliver(String receiver, EMMessage message) {
        if (receiver.equals(client.getCurrentUser())) {
            receive(receiver, Collections.singletonList(message));
        } else {
            synchronized (offline) {
                List<EMMessage> queue = offline.get(receiver);
                if (queue == null) {
                    queue = new ArrayList<>();
                    offline.put(receiver, queue);
                }
                queue.add(message);
            }
        }
    }

    /** At login: hands the account what was sent to it meanwhile. */
    void deliverOffline(String user) {
        List<EMMessage> queue;
        synchronized (offline) {
            queue = offline.remove(user);
        }
        if (queue != null) receive(user, queue);
    }

    private void receive(String user, List<EMMessage> messages) {
        for (EMMessage message : messages) {
            conversationOf(user, message.conversationId(), typeOf(message.getChatType()), true).insertMessage(message);
        }
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(new ArrayList<>(messages));
        }
    }

    static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversation.EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }
}
