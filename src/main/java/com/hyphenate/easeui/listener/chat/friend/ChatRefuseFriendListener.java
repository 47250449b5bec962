/*
 * Callback interface reporting a refuse-friend outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.friend;

public interface ChatRefuseFriendListener {
    void refuseFriendResult(int statusCode , String message);
}
