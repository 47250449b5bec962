/*
 * Callback interface delivering a group's blocked-user ID list with status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

import java.util.List;

public interface ChatGetGroupBlockedUsersListener {
    void getGroupBlockedUsersResult(List<String> blockedUsers , int statusCode , String message);
}
