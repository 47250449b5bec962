// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMMessage): one chat message of the
// in-process IM, with its body and extension attributes.
package com.hyphenate.chat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    private String msgId = UUID.randomUUID().toString();
    private final Type type;
    private Direct direct = Direct.SEND;
    private Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private boolean unread;
    private final Map<String, Object> attributes = new HashMap<>();

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT, username);
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        EMMessage message = createSendMessage(Type.IMAGE, username);
        // The sendOriginalImage flag is ignored here and the body keeps only the local path; in
        // the Hyphenate SDK that flag decides whether the original image is sent or a compressed
        // copy.
        message.body = new EMImageMessageBody(new File(filePath));
        return message;
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String username) {
        EMMessage message = createSendMessage(Type.LOCATION, username);
        message.body = new EMLocationMessageBody(locationAddress, latitude, longitude);
        return message;
    }

    /** A message as received; the caller sets from, to and the body. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.direct = Direct.RECEIVE;
        message.status = Status.SUCCESS;
        return message;
    }

    private static EMMessage createSendMessage(Type type, String username) {
        EMMessage message = new EMMessage(type);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        return message;
    }

    /** The copy the receiver gets: same id, body and attributes, seen from the other side. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type);
        copy.msgId = msgId;
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.chatType = chatType;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.unread = true;
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }

    void sent(String from, Status status) {
        this.from = from;
        this.direct = Direct.SEND;
        this.msgTime = System.currentTimeMillis();
        this.status = status;
    }

    public void setAttribute(String attribute, String value) {
        synchronized (attributes) {
            attributes.put(attribute, value);
        }
    }

    public void setAttribute(String attribute, boolean value) {
        synchronized (attributes) {
            attributes.put(attribute, value);
        }
    }

    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(attribute);
        }
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) return Boolean.parseBoolean((String) value);
        return defaultValue;
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(attribute);
        }
        return value == null ? defaultValue : value.toString();
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** Replaces the body (a message holds one). */
    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** The peer of a single chat, or the group id. */
    public String conversationId() {
        if (chatType != ChatType.Chat) return to;
        return direct == Direct.SEND ? to : from;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    /** The other side of the message: the receiver of what this account sent, else the sender. */
    public String getUserName() {
        String current = EMClient.getInstance().getCurrentUser();
        return from != null && from.equals(current) ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
