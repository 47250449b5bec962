// Stand-in for the Hyphenate IM SDK (com.hyphenate.EMConnectionListener): connection state of the
// in-process IM (connected at login).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
