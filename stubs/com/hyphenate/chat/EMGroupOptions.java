// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMGroupOptions): how a new group is set up.
package com.hyphenate.chat;

public class EMGroupOptions {
    public int maxUsers = 200;
    public EMGroupManager.EMGroupStyle style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
}
