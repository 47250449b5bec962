/*
 * Keeps a persisted set of conversation IDs marked as top in a private SharedPreferences file,
 * reached through a lazily created singleton. refreshTopConversations replaces the whole set from
 * a list, setTopConversations toggles one conversation in or out, and getTopConversations and
 * isTopConversation read the set back. Every write goes through the one Editor made in the
 * constructor and is committed with apply. The first getInstance call needs EaseUI to already hold
 * a Context.
 */
package com.hyphenate.easeui.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseUI;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EaseTopConversationHelper {

    private static final String KEY_TOP_CONVERSATIONS = "TOP_CONVERSATIONS";

    private static EaseTopConversationHelper instance;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private EaseTopConversationHelper(){
        mSharedPreferences =  EaseUI.getInstance().getContext().getSharedPreferences("EM_SP_TOP_CONVERSATION",Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * Singleton
     * @return EaseTopConversationHelper
     */
    public static synchronized EaseTopConversationHelper getInstance() {
        if(instance == null){
            instance = new EaseTopConversationHelper();
        }
        return instance;
    }

    public void refreshTopConversations(List<String> peers){
        // A null or empty list returns early, leaving the stored set as it was instead of clearing
        // it.
        if(peers == null || peers.size() <= 0) {
            return;
        }
        // Duplicates collapse in the HashSet, so ["a", "b", "a"] is stored as {"a", "b"}.
        Set<String> conversations = new HashSet<>();
        for(int i = 0 ; i < peers.size() ; i++){
            conversations.add(peers.get(i));
        }
        editor.remove(KEY_TOP_CONVERSATIONS);
        editor.putStringSet(KEY_TOP_CONVERSATIONS,conversations);
        editor.apply();
    }

    public void setTopConversations(EMConversation conversation) {
        if(conversation == null) return;
        String peer = conversation.conversationId();
        Set<String> conversations = getTopConversations();
        // Nothing stored yet yields null, so start from an empty set; otherwise edit a copy of the
        // stored set.
        conversations = conversations == null ? new HashSet<String>() : new HashSet<>(conversations);
        // Toggles membership: calling this twice for the same conversation restores the original
        // set.
        if(isTopConversation(conversation)) {
            conversations.remove(peer);
        }else {
            conversations.add(peer);
        }
        editor.remove(KEY_TOP_CONVERSATIONS);
        editor.putStringSet(KEY_TOP_CONVERSATIONS,conversations);
        editor.apply();
    }

    /**
     * Returns null when nothing has been stored; per the SharedPreferences contract the returned
     * set must not be modified, which is why callers that edit it work on a copy.
     */
    public Set<String> getTopConversations() {
        return mSharedPreferences.getStringSet(KEY_TOP_CONVERSATIONS,null);
    }

    public boolean isTopConversation(EMConversation conversation){
        if(conversation != null){
            String peer = conversation.conversationId();
            Set<String> conversations = getTopConversations();
            if(conversations != null){
                return conversations.contains(peer);
            }
        }
        return false;
    }
}
