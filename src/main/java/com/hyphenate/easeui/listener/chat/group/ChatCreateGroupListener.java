/*
 * Callback interface delivering a status code, message and the created EMGroup.
 */
package com.hyphenate.easeui.listener.chat.group;

import com.hyphenate.chat.EMGroup;

public interface ChatCreateGroupListener {
    void createGroupResult(int statusCode , String message , EMGroup group);
}
