// Stand-in for the EaseUI kit (com.hyphenate.easeui.domain.EaseGroup): what is shown for a chat
// group. Plain fields, so the profile providers can keep it as JSON.
package com.hyphenate.easeui.domain;

import java.util.HashMap;
import java.util.Map;

public class EaseGroup {
    private String hxId;
    private String id;
    private String avatar;
    private String groupName;
    private Map<String, String> customInfo;

    public EaseGroup(String hxId) {
        this.hxId = hxId;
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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setCustomInfo(String key, String value) {
        if (customInfo == null) customInfo = new HashMap<>();
        customInfo.put(key, value);
    }

    /** null when the key was never set */
    public String getCustomInfo(String key) {
        return customInfo == null ? null : customInfo.get(key);
    }
}
