/*
 * Callback interface reporting a block-user-in-group outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatBlockUserToGroupListener {
    void blockUserToGroupResult(int statusCode , String message);
}
