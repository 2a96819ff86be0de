package com.talnemex.ipc.core;

/**
 * Result handed to a {@link com.talnemex.ipc.core.listener.PendingCallback}: data is set only when
 * status is {@link Status#OK}.
 */
public class Result<T> {

    public final T data;
    public final Status status;

    public Result(T data, Status status) {
        this.data = data;
        this.status = status;
    }
}
