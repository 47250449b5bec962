/*
 * Callback interface reporting a group-description change outcome as status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

public interface ChatChangeGroupDescriptionListener {
    void changeGroupDescriptionResult(int statusCode , String message);
}
