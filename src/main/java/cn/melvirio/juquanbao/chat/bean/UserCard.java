/*
 * Serializable contact card holding a user's id, name, avatar and phone.
 */
package cn.melvirio.juquanbao.chat.bean;

import java.io.Serializable;

/**
 * 聊天名片信息
 */
public class UserCard implements Serializable {
    public String user_id;
    public String user_name;
    public String user_avatar;
    public String user_phone;
}
