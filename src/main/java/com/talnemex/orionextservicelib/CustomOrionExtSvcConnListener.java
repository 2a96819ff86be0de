/*
 * Keeps the last connection state reported by a SvcConnectionBase and relays each change to a
 * chained SvcConnListener. An error given to onError is held and passed along with the next
 * Disconnected state, then cleared. A Connecting or reconnect-delay state also clears it, so an
 * error reaches the chain only if Disconnected arrives before the next connect attempt.
 */
package com.talnemex.orionextservicelib;

import com.talnemex.orionextservicelib.customsvc.SvcConnectionBase;

class CustomOrionExtSvcConnListener implements SvcConnectionBase.ConnectionStateListener {
    private final SvcConnListener chainedListener;
    /**
     * Null until the first state change. Until then, both isConnecting and isConnected return
     * false.
     */
    private SvcConnectionBase.ConnectionState connState = null;
    private Exception knoxDisconnectError = null;

    public CustomOrionExtSvcConnListener(SvcConnListener chainedListener) {
        this.chainedListener = chainedListener;
    }

    public boolean isConnecting() {
        return connState == SvcConnectionBase.ConnectionState.Connecting
                || connState == SvcConnectionBase.ConnectionState.DelayBeforeReconnection;
    }

    public boolean isConnected() {
        return connState == SvcConnectionBase.ConnectionState.Connected;
    }

    @Override
    public void onConnStateChanged(SvcConnectionBase.ConnectionState newConnState) {
        connState = newConnState;
        // Any state other than the four tested here only updates connState and triggers no
        // callback.
        if (connState == SvcConnectionBase.ConnectionState.Connected)
            chainedListener.onConnected();
        else if (connState == SvcConnectionBase.ConnectionState.Connecting
                || connState == SvcConnectionBase.ConnectionState.DelayBeforeReconnection) {
            chainedListener.onConnecting();
            knoxDisconnectError = null;
        } else if (connState == SvcConnectionBase.ConnectionState.Disconnected) {
            chainedListener.onDisconnected(knoxDisconnectError);
            knoxDisconnectError = null;
        }

    }

    @Override
    public void onError(Exception error) {
        this.knoxDisconnectError = error;
    }
}
