/*
 * Callback interface reporting an agree-join-group outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatAgreeJoinGroupListener {
    void agreeJoinGroupResult(int statusCode , String message);
}
