/*
 * Callback interface reporting a group-name change outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatChangeGroupNameListener {
    void changeGroupNameResult(int statusCode , String message);
}
