// Stand-in for ShareSDK (cn.sharesdk.framework): hands out the platforms by name, one object each.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Each platform is made once per name and kept, so later calls return the same object with its
 * sign-in state; an unknown name is not kept.
 */
public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();

    /** 按名称取平台，不认识的名称返回null */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /** 授权时是否清除网页授权的cookie（没有网页授权，无cookie可清） */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
