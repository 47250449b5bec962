/*
 * Serializable holder for a caller's id, nickname, avatar and friend remark.
 */
package cn.melvirio.juquanbao.chat.bean;

import java.io.Serializable;

public class UserCall implements Serializable {
    public String user_id;
    public String user_nick;
    public String user_avatar;
    public String friend_remark;
}
