// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMContactManager): friends and black
// lists of the in-process IM's accounts. A friend request waits for the other account to accept or
// decline it; a blocked account's messages are not delivered.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

    private final EMClient client;
    private final Map<String, Set<String>> contacts = new HashMap<>();
    /** invitee -> accounts that asked to be its friend */
    private final Map<String, Set<String>> invitations = new HashMap<>();
    /** account -> blocked account -> whether the block goes both ways */
    private final Map<String, Map<String, Boolean>> blackLists = new HashMap<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    private String me() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) throw client.notLoggedIn();
        return user;
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }

    private Map<String, Boolean> blackListOf(String user) {
        Map<String, Boolean> list = blackLists.get(user);
        if (list == null) {
            list = new LinkedHashMap<>();
            blackLists.put(user, list);
        }
        return list;
    }

    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        return new ArrayList<>(setOf(contacts, me()));
    }

    public synchronized void addContact(String username, String reason) throws HyphenateException {
        String me = me();
        if (me.equals(username)) throw new HyphenateException(EMError.GENERAL_ERROR, "can't add yourself");
        if (!setOf(contacts, me).contains(username)) setOf(invitations, username).add(me);
    }

    public synchronized void deleteContact(String username) throws HyphenateException {
        String me = me();
        setOf(contacts, me).remove(username);
        setOf(contacts, username).remove(me);
    }

    public synchronized void acceptInvitation(String username) throws HyphenateException {
        String me = me();
        if (!setOf(invitations, me).remove(username)) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "no request from " + username);
        }
        setOf(contacts, me).add(username);
        setOf(contacts, username).add(me);
    }

    public synchronized void declineInvitation(String username) throws HyphenateException {
        if (!setOf(invitations, me()).remove(username)) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "no request from " + username);
        }
    }

    public synchronized List<String> getBlackListFromServer() throws HyphenateException {
        return new ArrayList<>(blackListOf(me()).keySet());
    }

    /** both: neither side gets the other's messages; otherwise only this account stops getting them. */
    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        blackListOf(me()).put(username, both);
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        blackListOf(me()).remove(username);
    }

    /** Whether a message from sender reaches receiver. */
    synchronized boolean accepts(String receiver, String sender) {
        if (blackListOf(receiver).containsKey(sender)) return false;
        Boolean both = blackListOf(sender).get(receiver);
        return both == null || !both;
    }
}
