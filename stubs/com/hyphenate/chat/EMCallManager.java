// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMCallManager): calls between accounts of
// the in-process IM, one at a time. A call rings until the callee answers or rejects it or a side
// hangs up; there is no sound or picture. The callee learns of it by the incoming-call broadcast
// (extras from, to, type "voice"/"video"), sent when it is logged in: at once, or at its login.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    private static final String ACTION_INCOMING_CALL = "com.hyphenate.chat.action.INCOMING_CALL";

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private EMCallSession session;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public String getIncomingCallBroadcastAction() {
        return ACTION_INCOMING_CALL;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** The call the logged-in account is in, or null. */
    public synchronized EMCallSession getCurrentCallSession() {
        String me = client.getCurrentUser();
        if (session == null || me == null) return null;
        return me.equals(session.caller) || me.equals(session.callee) ? session : null;
    }

    public void makeVoiceCall(String username, String ext) throws HyphenateException {
        makeCall(EMCallSession.Type.VOICE, username, ext);
    }

    public void makeVideoCall(String username, String ext) throws HyphenateException {
        makeCall(EMCallSession.Type.VIDEO, username, ext);
    }

    private void makeCall(EMCallSession.Type type, String username, String ext) throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) throw client.notLoggedIn();
        if (me.equals(username)) throw new HyphenateException(EMError.CALL_INVALID_ID, "can't call yourself");
        synchronized (this) {
            if (session != null) throw new HyphenateException(EMError.CALL_BUSY, "a call is going on");
            session = new EMCallSession(UUID.randomUUID().toString(), type, me, username, ext);
        }
        // This stub goes straight from CONNECTING to ACCEPTED when the callee answers. The SDK
        // also reports CONNECTED once the callee's side is reached, before it reports ACCEPTED.
        // Here every listener in the process hears every change, whichever account registered it.
        notifyState(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
        ringIfCalled(username);
    }

    /** Sends the incoming-call broadcast when a call is ringing for this account and it is logged in. */
    void ringIfCalled(String user) {
        EMCallSession ringing;
        synchronized (this) {
            ringing = session;
        }
        Context context = client.getContext();
        if (ringing == null || context == null || !user.equals(ringing.callee) || !user.equals(client.getCurrentUser())
                || ringing.state != EMCallStateChangeListener.CallState.CONNECTING) {
            return;
        }
        context.sendBroadcast(new Intent(ACTION_INCOMING_CALL).setPackage(context.getPackageName())
                .putExtra("from", ringing.caller).putExtra("to", ringing.callee)
                .putExtra("type", ringing.type == EMCallSession.Type.VIDEO ? "video" : "voice"));
    }

    public void answerCall() throws HyphenateException {
        synchronized (this) {
            if (session == null || !session.callee.equals(client.getCurrentUser())
                    || session.state != EMCallStateChangeListener.CallState.CONNECTING) {
                throw new HyphenateException(EMError.CALL_INVALID_ID, "no call to answer");
            }
            session.state = EMCallStateChangeListener.CallState.ACCEPTED;
        }
        notifyState(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void rejectCall() throws HyphenateException {
        synchronized (this) {
            if (session == null || !session.callee.equals(client.getCurrentUser())
                    || session.state != EMCallStateChangeListener.CallState.CONNECTING) {
                throw new HyphenateException(EMError.CALL_INVALID_ID, "no call to reject");
            }
            session.state = EMCallStateChangeListener.CallState.DISCONNECTED;
            session = null;
        }
        notifyState(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.REJECTED);
    }

    public void endCall() throws HyphenateException {
        synchronized (this) {
            if (getCurrentCallSession() == null) throw new HyphenateException(EMError.CALL_INVALID_ID, "no call");
            session.state = EMCallStateChangeListener.CallState.DISCONNECTED;
            session = null;
        }
        notifyState(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    private void notifyState(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
        for (EMCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state, error);
        }
    }
}
