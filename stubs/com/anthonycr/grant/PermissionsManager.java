// Stand-in for the grant library's PermissionsManager (com.anthonycr.grant): asks Android for the
// permissions not yet held and answers the PermissionsResultAction when the activity forwards
// onRequestPermissionsResult.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager {

    private static final int REQUEST_CODE = 1;

    private static PermissionsManager instance;

    private final List<Pending> pendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Answers at once when every permission is held; otherwise asks for the missing ones and
     * answers from {@link #notifyPermissionsChange}. The action may be null.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions the manifest does not declare are still requested; grant reports them
            // denied without asking.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            pendingActions.add(new Pending(action, missing));
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /**
     * Called from the activity's onRequestPermissionsResult. Each waiting action whose permissions
     * are all answered gets onGranted, or onDenied with its first refused permission.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        List<String> answered = Arrays.asList(permissions);
        Iterator<Pending> it = pendingActions.iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            // Unlike grant, which counts permissions across callbacks, an action waits for a
            // single callback that names all of its permissions.
            if (!answered.containsAll(pending.permissions)) {
                continue;
            }
            it.remove();
            String denied = null;
            for (String permission : pending.permissions) {
                int i = answered.indexOf(permission);
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = permission;
                    break;
                }
            }
            if (denied == null) {
                pending.action.onGranted();
            } else {
                pending.action.onDenied(denied);
            }
        }
    }

    private static class Pending {
        final PermissionsResultAction action;
        final List<String> permissions;

        Pending(PermissionsResultAction action, List<String> permissions) {
            this.action = action;
            this.permissions = permissions;
        }
    }
}
