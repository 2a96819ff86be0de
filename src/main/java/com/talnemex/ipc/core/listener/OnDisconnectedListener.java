package com.talnemex.ipc.core.listener;

import com.talnemex.ipc.core.Api;

/**
 * Called when the service of api is lost.
 */
public interface OnDisconnectedListener {
    void onDisconnected(Api api);
}
