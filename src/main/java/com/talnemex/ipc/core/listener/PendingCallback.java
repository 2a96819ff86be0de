package com.talnemex.ipc.core.listener;

import com.talnemex.ipc.core.Result;

/**
 * Receives the result of an asynchronous IPC call.
 */
public interface PendingCallback<T> {
    void onDataReceived(Result<T> result);
}
