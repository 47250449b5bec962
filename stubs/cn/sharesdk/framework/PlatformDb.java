// Stand-in for ShareSDK (cn.sharesdk.framework): what a platform knows of the signed-in user.
// Empty until an account signs in; the stand-in knows no icon or gender.
package cn.sharesdk.framework;

public class PlatformDb {

    private String token = "", userId = "", userName = "";

    void set(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return "";
    }

    /** 男：m，女：f，未知：空 */
    public String getUserGender() {
        return "";
    }
}
