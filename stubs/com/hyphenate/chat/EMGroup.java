// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMGroup): a group of the in-process IM.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    final String groupId;
    String groupName;
    String description;
    /** null for a group the IM learned of from its messages (made on the app's own server) */
    final String owner;
    final EMGroupManager.EMGroupStyle style;
    final int maxUsers;
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> applicants = new LinkedHashSet<>();
    final Set<String> blocked = new LinkedHashSet<>();

    EMGroup(String groupId, String groupName, String owner, EMGroupManager.EMGroupStyle style, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.style = style;
        this.maxUsers = maxUsers;
    }

    public String getGroupId() {
        return groupId;
    }

    public synchronized String getGroupName() {
        return groupName;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
