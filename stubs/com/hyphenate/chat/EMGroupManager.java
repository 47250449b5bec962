// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMGroupManager): groups of the in-process
// IM. The creator owns a group and alone manages it; public groups are joined directly or, when
// they need approval, once the owner accepts the request. A group the app's own server makes has
// the members the server tells it of (membersFromServer); a group id the IM does not know yet
// becomes such a group on its first message. Those who write to such a group become members,
// unless the server took them out of it.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final Map<String, List<String>> mutedGroups = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    private String me() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) throw client.notLoggedIn();
        return user;
    }

    private EMGroup group(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) throw new HyphenateException(EMError.GROUP_NOT_EXIST, "no group " + groupId);
        return group;
    }

    private EMGroup ownedGroup(String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        if (!me().equals(group.owner)) throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "not the owner");
        return group;
    }

    private static void addMembers(EMGroup group, String... users) throws HyphenateException {
        for (String user : users) {
            if (group.blocked.contains(user)) continue;
            if (!group.members.contains(user) && group.members.size() >= group.maxUsers) {
                throw new HyphenateException(EMError.GROUP_MEMBERS_FULL, "group is full");
            }
            group.members.add(user);
        }
    }

    /** Groups are in memory already. */
    public void loadAllGroups() {
    }

    public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                                            EMGroupOptions option) throws HyphenateException {
        EMGroup group = new EMGroup(String.valueOf(nextId.incrementAndGet()), groupName, me(), option.style, option.maxUsers);
        group.description = desc;
        addMembers(group, me());
        if (allMembers != null) addMembers(group, allMembers);
        groups.put(group.groupId, group);
        return group;
    }

    public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        addMembers(ownedGroup(groupId), newMembers);
    }

    /** Members invite when the owner lets them (or in public groups); the invited join at once. */
    public synchronized void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        EMGroup group = group(groupId);
        String me = me();
        boolean mayInvite = me.equals(group.owner) || (group.members.contains(me)
                && group.style != EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite);
        if (!mayInvite) throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "may not invite");
        addMembers(group, beInvitedUsernames);
    }

    public synchronized void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        ownedGroup(groupId).members.remove(username);
    }

    public synchronized void blockUser(String groupId, String username) throws HyphenateException {
        EMGroup group = ownedGroup(groupId);
        group.members.remove(username);
        group.blocked.add(username);
    }

    public synchronized void unblockUser(String groupId, String username) throws HyphenateException {
        ownedGroup(groupId).blocked.remove(username);
    }

    public synchronized List<String> getBlockedUsers(String groupId) throws HyphenateException {
        return new ArrayList<>(ownedGroup(groupId).blocked);
    }

    public synchronized void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        EMGroup group = group(groupId);
        if (group.style == EMGroupStyle.EMGroupStylePublicOpenJoin) {
            joinGroup(groupId);
        } else if (group.style == EMGroupStyle.EMGroupStylePublicJoinNeedApproval) {
            if (group.members.contains(me())) throw new HyphenateException(EMError.GROUP_ALREADY_JOINED, "already a member");
            group.applicants.add(me());
        } else {
            throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "private group");
        }
    }

    public synchronized void joinGroup(String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        if (group.style != EMGroupStyle.EMGroupStylePublicOpenJoin || group.blocked.contains(me())) {
            throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "may not join");
        }
        if (group.members.contains(me())) throw new HyphenateException(EMError.GROUP_ALREADY_JOINED, "already a member");
        addMembers(group, me());
    }

    public synchronized void acceptApplication(String username, String groupId) throws HyphenateException {
        EMGroup group = ownedGroup(groupId);
        if (!group.applicants.remove(username)) throw new HyphenateException(EMError.GENERAL_ERROR, "no request from " + username);
        addMembers(group, username);
    }

    /** The owner can't leave: it destroys the group instead. */
    public synchronized void leaveGroup(String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        String me = me();
        if (me.equals(group.owner)) throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "the owner can't leave");
        if (!group.members.remove(me)) throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member");
    }

    public synchronized void destroyGroup(String groupId) throws HyphenateException {
        ownedGroup(groupId);
        groups.remove(groupId);
    }

    public synchronized void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        ownedGroup(groupId).groupName = changedGroupName;
    }

    public synchronized void changeGroupDescription(String groupId, String desc) throws HyphenateException {
        ownedGroup(groupId).description = desc;
    }

    /** The account stops getting the group's messages. */
    public synchronized void blockGroupMessage(String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        if (!group.members.contains(me())) throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member");
        mutedOf(me()).add(groupId);
    }

    public synchronized void unblockGroupMessage(String groupId) throws HyphenateException {
        group(groupId);
        mutedOf(me()).remove(groupId);
    }

    private List<String> mutedOf(String user) {
        List<String> muted = mutedGroups.get(user);
        if (muted == null) {
            muted = new ArrayList<>();
            mutedGroups.put(user, muted);
        }
        return muted;
    }

    /**
     * This reads only the groups held in memory, where the Hyphenate SDK asks the server and
     * blocks until it answers.
     */
    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String me = me();
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(me)) joined.add(group);
        }
        return joined;
    }

    /**
     * The callback runs on the caller's thread before this returns, unlike the Hyphenate SDK,
     * which fetches the group from the server on another thread.
     */
    public void asyncGetGroupFromServer(String groupId, EMValueCallBack<EMGroup> callback) {
        EMGroup group;
        synchronized (this) {
            group = groups.get(groupId);
        }
        if (group == null) {
            callback.onError(EMError.GROUP_NOT_EXIST, "no group " + groupId);
        } else {
            callback.onSuccess(group);
        }
    }

    /**
     * The members the app's server now gives the group (made, joined, left or removed; none once
     * dismissed): they get its messages; those no longer in it may not write to it.
     */
    public synchronized void membersFromServer(String groupId, List<String> members) {
        EMGroup group = serverGroup(groupId);
        group.blocked.addAll(group.members);
        group.blocked.removeAll(members);
        group.members.clear();
        group.members.addAll(members);
    }

    private EMGroup serverGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId, groupId, null, EMGroupStyle.EMGroupStylePrivateMemberCanInvite, Integer.MAX_VALUE);
            groups.put(groupId, group);
        }
        return group;
    }

    /**
     * Who gets what sender writes to the group, or null when the sender may not write to it. An
     * unknown group id becomes a group the senders make up.
     */
    synchronized List<String> receiversOf(String groupId, String sender) {
        EMGroup group = serverGroup(groupId);
        if (!group.members.contains(sender)) {
            if (group.owner != null || group.blocked.contains(sender)) return null;
            group.members.add(sender);
        }
        List<String> receivers = new ArrayList<>();
        for (String member : group.members) {
            if (!member.equals(sender) && !mutedOf(member).contains(groupId)) receivers.add(member);
        }
        return receivers;
    }
}
