/*
 * Callback interface reporting a delete-friend outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.friend;

public interface ChatDeleteFriendListener {
    void deleteFriendResult(int statusCode , String message);
}
