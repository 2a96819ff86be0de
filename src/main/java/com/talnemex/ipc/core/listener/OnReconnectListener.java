package com.talnemex.ipc.core.listener;

/**
 * Called once every requested service is bound again after a lost connection.
 */
public interface OnReconnectListener {
    void onReconnect();
}
