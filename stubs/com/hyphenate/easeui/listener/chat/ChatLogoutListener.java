// Stand-in for the EaseUI kit's chat callbacks (com.hyphenate.easeui.listener.chat): the result of
// EaseChatUtils.logoutChat, -1 for success or the IM's error code, with its text.
package com.hyphenate.easeui.listener.chat;

public interface ChatLogoutListener {
    void logoutResult(int result, String message);
}
