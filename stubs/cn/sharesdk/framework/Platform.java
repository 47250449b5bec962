// Stand-in for ShareSDK (cn.sharesdk.framework): a sign-in and sharing platform (QQ, WeChat...).
// There is no platform app or server here. Sign-in signs in the device's account that the JVM
// system properties juquanbao.<platform>.userId and .nickname give (e.g. juquanbao.qq.userId,
// juquanbao.wechat.nickname): onComplete comes on the main thread with that account in getDb().
// With no account set, and for every share, it ends as if the user cancelled: onCancel with the
// action's code.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Each platform object keeps its signed-in account in its own PlatformDb and reports every action
 * to the listener that was set before the call, posted to the main looper.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /** 是否已授权（有令牌） */
    public boolean isAuthValid() {
        return db.getToken().length() > 0;
    }

    /** 删除授权 */
    public void removeAccount(boolean removeCookie) {
        // The removeCookie argument is ignored here; the library also clears the cookies of web
        // sign-in when it is true.
        db.set("", "", "");
    }

    /** 是否关闭客户端授权（没有客户端，两者都由设置给出的账号授权） */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** 授权并获取用户资料，account为null时为当前授权用户 */
    public void showUser(String account) {
        String key = "juquanbao." + getName().toLowerCase(Locale.ROOT) + ".";
        final String userId = System.getProperty(key + "userId", "");
        if (userId.isEmpty()) {
            cancelled(ACTION_USER_INFOR);
            return;
        }
        final String nickname = System.getProperty(key + "nickname", userId);
        final PlatformActionListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                db.set(UUID.randomUUID().toString(), userId, nickname);
                HashMap<String, Object> res = new HashMap<>();
                res.put("nickname", nickname);
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    public void share(ShareParams params) {
        cancelled(ACTION_SHARE);
    }

    private void cancelled(final int action) {
        final PlatformActionListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onCancel(Platform.this, action);
                }
            }
        });
    }

    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
