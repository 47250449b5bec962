/*
 * Callback interface reporting a block-group-messages outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatBlockGroupMsgListener {
    void blockGroupMsgResult(int statusCode , String message);
}
