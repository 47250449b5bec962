/*
 * Holds string key names for per-user values such as chat name and password, pay password, invite
 * code, shop ID, logo and state, alert state, ID number, family name and a voice-playback switch,
 * on top of the keys inherited from AfConstant.
 */
package cn.melvirio.juquanbao.constant;

import cn.melvirio.aframework.constant.AfConstant;

/**
 * Each key string declared here is distinct from the others, so none of these constants collide
 * with each other.
 */
public class Constant extends AfConstant {

    /**
     * 聊天昵称
     */
    public static final String USER_CHAT_NAME = "user_chat_name";

    /**
     * 聊天密码
     */
    public static final String USER_CHAT_PWD = "user_chat_pwd";

    /**
     * 支付密码
     */
    public static final String USER_PAY_PWD = "user_pay_pwd";

    /**
     * 邀请码
     */
    public static final String USER_INVITE_CODE = "user_invite_code";

    /**
     * 商家ID
     */
    public static final String USER_SHOP_ID = "user_shop_id";

    /**
     * 商家logo
     */
    public static final String USER_SHOP_LOGO = "user_shop_logo";

    /**
     * 商家状态
     */
    public static final String USER_SHOP_STATE = "user_shop_state";

    /**
     * 报警状态
     */
    public static final String USER_ALERT_STATE = "user_alert_state";

    /**
     * 身份证号码
     */
    public static final String USER_ID_NUMBER = "user_id_number";

    /**
     * 家族名字
     */
    public static final String USER_FAMILY_NAME = "user_family_name";

    /**
     * 是否播放语音
     */
    public static final String IS_PLAY_VOICE = "is_play_voice";
}
