/*
 * Callback interface reporting a group-destroy outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatDestoryGroupListener {
    void destoryGroupResult(int statusCode , String message);
}
