// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMCallSession): one voice or video call of
// the in-process IM, with the caller's extension text.
package com.hyphenate.chat;

public class EMCallSession {

    public enum Type {VOICE, VIDEO}

    final String callId;
    final Type type;
    final String caller;
    final String callee;
    final String ext;
    volatile EMCallStateChangeListener.CallState state = EMCallStateChangeListener.CallState.CONNECTING;

    EMCallSession(String callId, Type type, String caller, String callee, String ext) {
        this.callId = callId;
        this.type = type;
        this.caller = caller;
        this.callee = callee;
        this.ext = ext;
    }

    public String getCallId() {
        return callId;
    }

    public Type getType() {
        return type;
    }

    /** The other side, seen from the logged-in account. */
    public String getRemoteName() {
        return caller.equals(EMClient.getInstance().getCurrentUser()) ? callee : caller;
    }

    public String getExt() {
        return ext;
    }
}
