package com.talnemex.ipc.core.listener;

/**
 * Called once every requested service is bound.
 */
public interface OnConnectListener {
    void onConnect();
}
