/*
 * Callback interface delivering one EMGroup together with status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

import com.hyphenate.chat.EMGroup;

public interface ChatGetGroupListener {
    void getGroupResult(EMGroup group , int statusCode , String message);
}
