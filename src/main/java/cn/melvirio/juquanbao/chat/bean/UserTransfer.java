/*
 * Serializable record of a money transfer between two users, with price, remark and an open state,
 * shown by EaseChatRowTransfer.
 */
package cn.melvirio.juquanbao.chat.bean;

import java.io.Serializable;

/**
 * 聊天转账信息
 */
public class UserTransfer implements Serializable {
    public String data_id;
    public String from_user_id;
    public String from_user_name;
    public String to_user_id;
    public String to_user_name;
    public String price;
    public String remark;
    public String state;// 0 没有打开 1 打开
}
