/*
 * Callback interface reporting an unblock-user outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.friend;

public interface ChatUnBlockUserToFriendListener {
    void unBlockUserToFriend(int statusCode , String message);
}
