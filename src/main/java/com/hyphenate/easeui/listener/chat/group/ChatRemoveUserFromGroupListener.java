/*
 * Callback interface reporting a remove-user-from-group outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatRemoveUserFromGroupListener {
    void removeUserFromGroupResult(int statusCode , String message);
}
