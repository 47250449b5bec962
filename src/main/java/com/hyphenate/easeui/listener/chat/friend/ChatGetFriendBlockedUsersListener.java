/*
 * Callback interface delivering a blocked-user ID list together with status code and message.
 */
package com.hyphenate.easeui.listener.chat.friend;

import java.util.List;

public interface ChatGetFriendBlockedUsersListener {
    void getFriendBlockedUsersResult(List<String> blockedUsers , int statusCode , String message);
}
