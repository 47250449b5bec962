/*
 * Keeps EaseUser profiles as Gson JSON, keyed by chat username, in both an ACache and a private
 * SharedPreferences file named "EaseUser". getUser reads the cache first, falls back to the
 * preferences and copies any hit across. setUser merges new fields into the stored user and writes
 * the result to both stores.
 */
package cn.melvirio.juquanbao.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.melvirio.aframework.cache.ACache;
import cn.melvirio.juquanbao.net.API;

import com.google.gson.Gson;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 用户属性的provider，
 */
public class MyEaseUserProfileProvider implements EaseUI.EaseUserProfileProvider {
    private final String FILE_NAME = "EaseUser";
    private Context context;
    private ACache mCache;
    private SharedPreferences mSp;
    private Gson gson;

    public MyEaseUserProfileProvider(Context context) {
        this.context = context;
        mCache = ACache.get(context);
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public EaseUser getUser(String username) {
        EaseUser user = null;
        // 在缓存获取用户信息
        String cache = mCache.getAsString(username);
        if (!TextUtils.isEmpty(cache)) {
            // The preference copy is refreshed with a synchronous commit on each cache hit.
            mSp.edit().putString(username, cache).commit();
            user = gson.fromJson(cache, EaseUser.class);
        } else {
            // When both stores miss, the method returns null.
            String json = mSp.getString(username, "");
            if (!TextUtils.isEmpty(json)) {
                mCache.put(username, json);
                user = gson.fromJson(json, EaseUser.class);
            }
        }
        return user;
    }

    public void setUser(String username, String user_id, String avatar,
                        String name, String i_remark_t, String t_remark_i) {
        EaseUser user = getUser(username); // 保留备注
        if (user == null) {
            user = new EaseUser(username);
        }
        user.setId(user_id);
        user.setAvatar(avatar);
        user.setNickname(name);
        // The keys are built from the current chat id. With own id "a" and username "b",
        // i_remark_t goes under "a_remark_b" and t_remark_i under "b_remark_a". Only t_remark_i
        // also becomes the user's remark. An empty value skips its key and keeps any earlier one.
        if (!TextUtils.isEmpty(i_remark_t)) { // 自己（发公共收私有）
            user.setCustomInfo(API.getUserChatId() + "_remark_" + username, i_remark_t);
        }
        if (!TextUtils.isEmpty(t_remark_i)) { // 好友
            user.setCustomInfo(username + "_remark_" + API.getUserChatId(), t_remark_i);
            user.setRemark(t_remark_i);
        }

        String json = gson.toJson(user);
        mCache.put(username, json);
        mSp.edit().putString(username, json).commit();
    }

}
