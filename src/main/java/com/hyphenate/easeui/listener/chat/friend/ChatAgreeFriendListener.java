/*
 * Callback interface reporting an agree-friend outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.friend;

public interface ChatAgreeFriendListener {
    void agreeFriendResult(int statusCode , String message);
}
