/*
 * Serializable record of shared content: title, image path, category, related id and type.
 */
package cn.melvirio.juquanbao.chat.bean;

import java.io.Serializable;

/**
 * 聊天分享信息
 */
public class UserShare implements Serializable {
    public String title;
    public String imagePath;
    public String category_Name;
    public String relateid;
    public String type;
}
