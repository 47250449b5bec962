// Stand-in for the EaseUI kit (com.hyphenate.easeui.utils.EaseCommonUtils): chat type numbers
// (1 single, 2 group, 3 room), the one-line digest of a message, and the unread badge.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) return EMConversation.EMConversationType.Chat;
        if (chatType == 2) return EMConversation.EMConversationType.GroupChat;
        return EMConversation.EMConversationType.ChatRoom;
    }

    public static int getConversationType(EMConversation.EMConversationType type) {
        if (type == EMConversation.EMConversationType.Chat) return 1;
        if (type == EMConversation.EMConversationType.GroupChat) return 2;
        return 3;
    }

    /** Text messages that carry JSON for a card, red packet... are named by their kind. */
    public static String getMessageDigest(EMMessage message, Context context) {
        // The context is ignored: the EaseUI version reads these labels from the kit's string
        // resources, while this stub returns fixed Chinese text.
        switch (message.getType()) {
            case TXT:
                if (message.getBooleanAttribute("is_red_package", false)) return "[红包]";
                if (message.getBooleanAttribute("is_red_package_notice", false)) return "[红包消息]";
                if (message.getBooleanAttribute("is_transfer", false)) return "[转账]";
                if (message.getBooleanAttribute("message_card", false)) return "[名片]";
                if (message.getBooleanAttribute("is_share", false)) return "[分享]";
                if (message.getBooleanAttribute("is_collect", false)) return "[收藏]";
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case LOCATION:
                return "[位置] " + ((EMLocationMessageBody) message.getBody()).getAddress();
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }

    /** 0 hides the label; above 99 it reads "99+". */
    public static void setUnreadLabel(TextView label, int count) {
        if (count <= 0) {
            label.setVisibility(View.INVISIBLE);
            label.setText(null);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
