package com.talnemex.pscoresdk.listener.base;

/**
 * Receives each data update, on the listener's background thread.
 *
 * @param <T> type of the data
 */
public interface IDataListener<T> {

    void onUpdate(T data);
}
