/*
 * Callback interface delivering a list of EMGroup objects together with status code and message.
 */
package com.hyphenate.easeui.listener.chat.group;

import com.hyphenate.chat.EMGroup;

import java.util.List;

public interface ChatGetGroupsListener {
    void getGroupsResult(List<EMGroup> groups , int statusCode , String message);
}
