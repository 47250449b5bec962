// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMCallStateChangeListener): the states a
// call of the in-process IM goes through.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    /**
     * The SDK's CallState has more states, CONNECTED among them.
     */
    enum CallState {CONNECTING, ACCEPTED, DISCONNECTED}

    enum CallError {ERROR_NONE, REJECTED}

    void onCallStateChanged(CallState callState, CallError error);
}
