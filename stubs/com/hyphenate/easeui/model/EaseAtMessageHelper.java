// Stand-in for the EaseUI kit (com.hyphenate.easeui.model.EaseAtMessageHelper): whether a group
// holds an unread message that mentions this account (attribute "em_at_list" naming it, or "ALL").
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();

    public static EaseAtMessageHelper get() {
        return instance;
    }

    public boolean hasAtMeMsg(String groupId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        String me = EMClient.getInstance().getCurrentUser();
        if (conversation == null || me == null) return false;
        for (EMMessage message : conversation.getAllMessages()) {
            String atList = message.getStringAttribute("em_at_list", "");
            if (message.isUnread() && (atList.contains(me) || atList.contains("ALL"))) return true;
        }
        return false;
    }
}
