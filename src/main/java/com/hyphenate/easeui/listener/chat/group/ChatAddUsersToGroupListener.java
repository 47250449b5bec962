/*
 * Callback interface reporting an add-users-to-group outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatAddUsersToGroupListener {
    void addUsersToGroupResult(int statusCode , String message);
}
