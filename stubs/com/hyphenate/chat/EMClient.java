// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMClient): an in-process IM service.
// Accounts are created and logged in on this device and live as long as the process; one account
// is logged in at a time. What an account is sent while it is not logged in waits and reaches it
// (its conversations and the message listeners) when it logs in.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final Map<String, String> passwords = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private Context appContext;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /** Gives the service the application context it sends its broadcasts (incoming calls) with. */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    Context getContext() {
        return appContext;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username)) throw new HyphenateException(EMError.INVALID_USER_NAME, "username is empty");
        if (TextUtils.isEmpty(password)) throw new HyphenateException(EMError.INVALID_PASSWORD, "password is empty");
        synchronized (passwords) {
            if (passwords.containsKey(username)) {
                throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exists");
            }
            passwords.put(username, password);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        int error = 0;
        synchronized (passwords) {
            if (currentUser != null) {
                error = EMError.USER_ALREADY_LOGIN;
            } else if (TextUtils.isEmpty(username)) {
                error = EMError.INVALID_USER_NAME;
            } else if (TextUtils.isEmpty(password)) {
                error = EMError.INVALID_PASSWORD;
            } else if (!passwords.containsKey(username)) {
                error = EMError.USER_NOT_FOUND;
            } else if (!passwords.get(username).equals(password)) {
                error = EMError.USER_AUTHENTICATION_FAILED;
            } else {
                currentUser = username;
            }
        }
        // The callback runs on the caller's thread before login returns, unlike the SDK, which
        // logs in asynchronously.
        if (error != 0) {
            callback.onError(error, "login failed");
            return;
        }
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        // what came while the account was away, then a call that is ringing for it
        chatManager.deliverOffline(username);
        callManager.ringIfCalled(username);
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /**
     * Always the same as isConnected here, unlike the SDK, where a stored earlier login keeps this
     * true across restarts.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    HyphenateException notLoggedIn() {
        return new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
    }
}
