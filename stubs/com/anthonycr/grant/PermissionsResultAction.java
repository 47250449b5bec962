// Stand-in for the grant library's PermissionsResultAction (com.anthonycr.grant): the callback a
// permission request answers once, on the main thread.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    /**
     * Every requested permission is granted.
     */
    public abstract void onGranted();

    /**
     * The first permission that was refused.
     */
    public abstract void onDenied(String permission);
}
