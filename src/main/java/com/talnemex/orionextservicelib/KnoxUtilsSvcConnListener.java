/*
 * Keeps the last state reported by a KnoxUtilsSvcConnection and forwards each change to a chained
 * SvcConnListener. It mirrors the custom-extension listener state for state, so FusedListener can
 * query both kinds the same way.
 */
package com.talnemex.orionextservicelib;

import com.talnemex.pscore.knoxsvc.lib.KnoxUtilsSvcConnection;

class KnoxUtilsSvcConnListener implements KnoxUtilsSvcConnection.ConnectionStateListener {
    private final SvcConnListener chainedListener;
    /**
     * Set by onError and delivered with the next Disconnected state. It is cleared on that
     * delivery and whenever a new connect attempt starts.
     */
    private Exception knoxDisconnectError = null;
    private KnoxUtilsSvcConnection.ConnectionState connState = null;

    public KnoxUtilsSvcConnListener(SvcConnListener chainedListener) {
        this.chainedListener = chainedListener;
    }

    public boolean isConnecting() {
        return connState == KnoxUtilsSvcConnection.ConnectionState.Connecting
                || connState == KnoxUtilsSvcConnection.ConnectionState.DelayBeforeReconnection;
    }

    public boolean isConnected() {
        return connState == KnoxUtilsSvcConnection.ConnectionState.Connected;
    }

    @Override
    public void onConnStateChanged(KnoxUtilsSvcConnection.ConnectionState newConnState) {
        connState = newConnState;
        // Connected leaves any held error in place, so it can still go out with a later
        // Disconnected.
        if (connState == KnoxUtilsSvcConnection.ConnectionState.Connected) {
            chainedListener.onConnected();
        } else if (connState == KnoxUtilsSvcConnection.ConnectionState.Connecting
                || connState == KnoxUtilsSvcConnection.ConnectionState.DelayBeforeReconnection) {
            chainedListener.onConnecting();
            knoxDisconnectError = null;
        } else if (connState == KnoxUtilsSvcConnection.ConnectionState.Disconnected) {
            chainedListener.onDisconnected(knoxDisconnectError);
            knoxDisconnectError = null;
        }
    }

    @Override
    public void onError(Exception error) {
        this.knoxDisconnectError = error;
    }
}
