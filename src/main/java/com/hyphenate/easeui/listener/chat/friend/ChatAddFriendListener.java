/*
 * Callback interface reporting an add-friend outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.friend;

public interface ChatAddFriendListener {
    void addFriendResult(int statusCode , String message);
}
