/*
 * Serializable record of a red packet between two users, with price, remark and an open state.
 * EaseChatRowRedPackageNotice parses message text into it with fastjson.
 */
package cn.melvirio.juquanbao.chat.bean;

import java.io.Serializable;

/**
 * 聊天红包信息
 */
public class UserRedPackage implements Serializable {
    public String data_id;
    public String from_user_id;
    public String from_user_name;
    public String from_user_avatar;
    public String to_user_id;
    public String to_user_name;
    public String to_user_avatar;
    public String price;
    public String remark;
    public String state;// 0 没有打开 1 打开
}
