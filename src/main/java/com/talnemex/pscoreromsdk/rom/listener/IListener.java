package com.talnemex.pscoreromsdk.rom.listener;

/**
 * Receives the data items a {@link ListenerThreadHandler} fans out, on that handler's thread.
 * @param <T> type of the data.
 */
public interface IListener<T> {
    void onUpdate(T data);
}
