// Stand-in for the EaseUI kit (com.hyphenate.easeui.domain.EaseChatRoom): what is shown for a
// chat room.
package com.hyphenate.easeui.domain;

public class EaseChatRoom {
    private String avatar;
    private String chatRoomName;

    public String getAvatar() {
        return avatar;
    }

    public String getChatRoomName() {
        return chatRoomName;
    }
}
