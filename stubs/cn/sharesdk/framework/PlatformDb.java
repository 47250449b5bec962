// Stand-in for ShareSDK (cn.sharesdk.framework): what a platform knows of the signed-in user.
// Nobody signs in through the stand-in, so every value is empty.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getToken() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    /** 男：m，女：f，未知：空 */
    public String getUserGender() {
        return "";
    }
}
