/*
 * Static helpers around the share SDK. thirdLogin and thirdLogout manage authorization for a named
 * platform. Five share methods each build a Platform.ShareParams for one target (QQ friends, QQ
 * Zone, WeChat friends, WeChat Moments or Sina Weibo) and call share on it. thirdLogin and every
 * share method first check their inputs with TextUtils.isEmpty and return without doing anything
 * when a required value is missing, so the listener is never called in that case. Results arrive
 * only through the PlatformActionListener, which is attached to the Platform before the request
 * starts. For images, a URL beats a local path, which beats a Bitmap where one is accepted.
 */
package cn.melvirio.juquanbao.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * ShareSDK分享
 */
public final class ShareSdkUtils {

    /**
     * 第三方登录
     *
     * @param platformName     QQ：QQ.NAME、微信：Wechat.NAME
     * @param actionListener   平台操作接口
     */
    public static void thirdLogin(String platformName, PlatformActionListener actionListener) {
        // A null or empty name does nothing, and actionListener is never invoked.
        if (!TextUtils.isEmpty(platformName)) {
            Platform platform = ShareSDK.getPlatform(platformName);
            // Clearing a still-valid authorization before showUser makes the user authorize again
            // rather than reusing the stored account.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
            platform.SSOSetting(false);
            platform.setPlatformActionListener(actionListener);
            // showUser requests user info, which completes with action ACTION_USER_INFOR;
            // MyPlatformActionListener and LoginActivity both treat that action as the
            // authorization result.
            platform.showUser(null);
        }
    }

    /**
     * 第三方退出登录
     */
    public static void thirdLogout(String platformName) {
        // Unlike in thirdLogin, an empty name only skips the account removal; the cookie call
        // below still runs.
        if (!TextUtils.isEmpty(platformName)) {
            Platform platform = ShareSDK.getPlatform(platformName);
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
        }
        ShareSDK.removeCookieOnAuthorize(true);
    }

    /**
     * 分享到QQ好友
     *
     * @param title            标题
     * @param titleUrl         标题地址
     * @param text             内容
     * @param imageUrl         图片地址
     * @param imagePath        本地图片
     * @param actionListener   平台操作接口
     */
    public static void shareToQQ(String title, String titleUrl, String text, String imageUrl,
                                 String imagePath, PlatformActionListener actionListener) {

        // Title, titleUrl and text are all required, plus at least one image source; for example,
        // all three texts set but imageUrl and imagePath both empty returns without sharing.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(titleUrl) || TextUtils.isEmpty(text) ||
                (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath))) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(text);
        // When both image sources are given, imageUrl is used and imagePath is ignored.
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else if (!TextUtils.isEmpty(imagePath)) {
            sp.setImagePath(imagePath);
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // The listener is attached before share is called so the result of this request reaches
        // it.
        qq.setPlatformActionListener(actionListener);
        qq.share(sp);
    }

    /**
     * 分享到 QQ 空间
     *
     * @param title            标题
     * @param titleUrl         标题地址
     * @param text             内容
     * @param imageUrl         图片地址
     * @param imagePath        本地图片
     * @param site             网址
     * @param siteUrl          网址地址
     * @param actionListener   平台操作接口
     */
    public static void shareToQzone(String title, String titleUrl, String text,
                                    String imageUrl, String imagePath, String site,
                                    String siteUrl, PlatformActionListener actionListener) {

        // Qzone also requires site and siteUrl; its image rule matches shareToQQ.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(titleUrl) || TextUtils.isEmpty(text) ||
                TextUtils.isEmpty(site) || TextUtils.isEmpty(siteUrl) ||
                (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath))) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(text);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else if (!TextUtils.isEmpty(imagePath)) {
            sp.setImagePath(imagePath);
        }
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(actionListener);
        qzone.share(sp);
    }

    /**
     * 分享给微信好友
     *
     * @param title            标题
     * @param text             内容
     * @param imageUrl         图片地址
     * @param imagePath        本地图片
     * @param imageData        图片Bitmap
     * @param url              微信分享地址
     * @param actionListener   平台操作接口
     */
    public static void shareToWx(String title, String text, String imageUrl,
                                 String imagePath, Bitmap imageData, String url,
                                 PlatformActionListener actionListener) {

        // titleUrl is not taken here; url is required instead, and a Bitmap counts as a third
        // image option, so the share is blocked only when all three image inputs are missing.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text) || TextUtils.isEmpty(url) ||
                (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath) && imageData == null)) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        // The share is sent as a web page whose link is url, with the title, text and image set
        // below.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else if (!TextUtils.isEmpty(imagePath)) {
            sp.setImagePath(imagePath);
        } else if (imageData != null) {
            sp.setImageData(imageData);
        }
        sp.setUrl(url);
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(actionListener);
        wx.share(sp);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param title            标题
     * @param imageUrl         图片地址
     * @param imagePath        本地图片
     * @param imageData        图片Bitmap
     * @param url              微信分享地址
     * @param actionListener   平台操作接口
     */
    public static void shareToWzone(String title, String imageUrl,
                                    String imagePath, Bitmap imageData, String url,
                                    PlatformActionListener actionListener) {

        // Moments takes no text, so only title, url and one image source are checked.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url) ||
                (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath) && imageData == null)) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else if (!TextUtils.isEmpty(imagePath)) {
            sp.setImagePath(imagePath);
        } else if (imageData != null) {
            sp.setImageData(imageData);
        }
        sp.setUrl(url);
        Platform wzone = ShareSDK.getPlatform(WechatMoments.NAME);
        wzone.setPlatformActionListener(actionListener);
        wzone.share(sp);
    }

    /**
     * 分享到微博
     *
     * @param text             内容
     * @param imageUrl         图片地址
     * @param imagePath        本地图片
     * @param actionListener   平台操作接口
     */
    public static void shareToSina(String text, String imageUrl, String imagePath,
                                   PlatformActionListener actionListener) {

        // Weibo needs only text and an image; no title, link or share type is set.
        if (TextUtils.isEmpty(text) || (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath))) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(text);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else if (!TextUtils.isEmpty(imagePath)) {
            sp.setImagePath(imagePath);
        }
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(actionListener);
        weibo.share(sp);
    }
}
