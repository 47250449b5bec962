/*
 * Callback interface reporting a block-user outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.friend;

public interface ChatBlockUserToFriendListener {
    void blockUserToFriendResult(int statusCode , String message);
}
