package com.talnemex.pscoreromsdk.rom.listener;

import com.talnemex.ipc.core.Status;

/**
 * Receives the parsed reply of an asynchronous ROM service call. Data is null when the status is
 * not {@link Status#OK}.
 * @param <T> type of the data.
 */
public interface RomPendingCallback<T> {
    void onDataReceived(T data, Status status);
}
