/*
 * Callback interface reporting an unblock-user-in-group outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatUnBlockUserToGroupListener {
    void unBlockUserToGroup(int statusCode , String message);
}
