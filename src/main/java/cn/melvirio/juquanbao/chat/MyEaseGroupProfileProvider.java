/*
 * Keeps EaseGroup profiles as Gson JSON strings, keyed by the Easemob group id, in two stores: an
 * ACache and a private SharedPreferences file named "EaseGroup". getGroup reads the cache first
 * and falls back to the preferences, copying a hit into the other store so the two stay in step.
 * setGroup and setGroupRemark both start from getGroup, change the loaded object, serialize it and
 * write the same JSON to both stores. Because of that, fields set by one method survive updates
 * made by the other.
 */
package cn.melvirio.juquanbao.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.melvirio.aframework.cache.ACache;

import com.google.gson.Gson;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseGroup;

/**
 * 群聊属性的provider，
 */
public class MyEaseGroupProfileProvider implements EaseUI.EaseGroupProfileProvider {
    private final String FILE_NAME = "EaseGroup";
    private Context context;
    private ACache mCache;
    private SharedPreferences mSp;
    private Gson gson;

    public MyEaseGroupProfileProvider(Context context) {
        this.context = context;
        mCache = ACache.get(context);
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public EaseGroup getGroup(String easemobGroupId) {
        EaseGroup group = null;
        // 在缓存获取群组信息
        String cache = mCache.getAsString(easemobGroupId);
        if (!TextUtils.isEmpty(cache)) {
            // A cache hit is also written back to the preferences with a synchronous commit, so
            // the preference copy is refreshed on every such read.
            mSp.edit().putString(easemobGroupId, cache).commit();
            group = gson.fromJson(cache, EaseGroup.class);
        } else {
            // When both stores miss, the method returns null and callers must handle that.
            String json = mSp.getString(easemobGroupId, "");
            if (!TextUtils.isEmpty(json)) {
                mCache.put(easemobGroupId, json);
                group = gson.fromJson(json, EaseGroup.class);
            }
        }
        return group;
    }

    public void setGroup(String easemobGroupId, String groupId,
                         String groupAvatar, String groupName) {
        // Starting from the stored group keeps earlier custom info, such as remarks, which a fresh
        // EaseGroup would lose.
        EaseGroup group = getGroup(easemobGroupId);
        if (group == null) {
            group = new EaseGroup(easemobGroupId);
        }
        group.setId(groupId);
        group.setAvatar(groupAvatar);
        group.setGroupName(groupName);
        String json = gson.toJson(group);
        mCache.put(easemobGroupId, json);
        mSp.edit().putString(easemobGroupId, json).commit();
    }

    /**
     * 设置群组备注（group_remark_userid）
     *
     * @param easemobGroupId 群环信id
     * @param userId         用户id
     * @param remark         群备注
     */
    public void setGroupRemark(String easemobGroupId, String userId, String remark) {
        EaseGroup group = getGroup(easemobGroupId);
        // A group that was never stored is not created here, so a remark can only be saved after
        // setGroup has run for that id.
        if (group != null) {
            // An empty remark leaves any earlier remark in place, though the group JSON is still
            // rewritten.
            if (!TextUtils.isEmpty(remark)) {
                // The key holds the user id, e.g. user "42" gives "group_remark_42".
                group.setCustomInfo("group_remark_" + userId, remark);
            }
            String json = gson.toJson(group);
            mCache.put(easemobGroupId, json);
            mSp.edit().putString(easemobGroupId, json).commit();
        }
    }

    /**
     * 获取群备注
     *
     * @param easemobGroupId 群环信id
     * @param userId         用户id
     * @return 群备注
     */
    public String getGroupRemark(String easemobGroupId, String userId) {
        // The empty string is returned only when no group is stored for the id.
        String remark = "";
        EaseGroup group = getGroup(easemobGroupId);
        if (group != null) {
            remark = (String) group.getCustomInfo("group_remark_" + userId);
        }
        return remark;
    }
}
