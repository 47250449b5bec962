// Stand-in for the EaseUI kit (com.hyphenate.easeui.domain.EaseUser): what is shown for a chat
// account. Plain fields, so the profile providers can keep it as JSON.
package com.hyphenate.easeui.domain;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class EaseUser {
    private String username;
    private String id;
    private String avatar;
    private String nickname;
    private String remark;
    private Map<String, String> customInfo;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The nickname, or the account name when there is none. */
    public String getNick() {
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCustomInfo(String key, String value) {
        if (customInfo == null) customInfo = new HashMap<>();
        customInfo.put(key, value);
    }
}
