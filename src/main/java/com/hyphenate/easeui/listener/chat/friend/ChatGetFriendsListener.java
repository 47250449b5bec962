/*
 * Callback interface delivering a friend ID list together with status code and message.
 */
package com.hyphenate.easeui.listener.chat.friend;

import java.util.List;

public interface ChatGetFriendsListener {
    void getFriendsResult(List<String> friends , int statusCode , String message);
}
