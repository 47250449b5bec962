/*
 * Callback interface reporting a join-group outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatJoinGroupListener {
    void joinGroupResult(int statusCode , String message);
}
