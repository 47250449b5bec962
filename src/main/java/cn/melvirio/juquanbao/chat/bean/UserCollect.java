/*
 * Serializable record of a collected item: id, image, title, text, type and category.
 */
package cn.melvirio.juquanbao.chat.bean;

import java.io.Serializable;

/**
 * 聊天收藏信息
 */
public class UserCollect implements Serializable {
    public String id;
    public String image;
    public String title;
    public String text;
    public String type;
    public String category_Name;
}
