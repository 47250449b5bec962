/*
 * Callback interface reporting a leave-group outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatLeaveGroupListener {
    void leaveGroupResult(int statusCode , String message);
}
