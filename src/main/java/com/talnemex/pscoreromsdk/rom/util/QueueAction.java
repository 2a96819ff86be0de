package com.talnemex.pscoreromsdk.rom.util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runnable action backed by a thread-safe queue of data.
 * @param <T>
 */
public abstract class QueueAction<T> implements Runnable {

    /**
     * Backed by ConcurrentLinkedQueue, so offer rejects null data with a NullPointerException.
     */
    private final Queue<T> dataQueue = new ConcurrentLinkedQueue<>();

    /**
     * Add the data to the tail of the queue
     */
    public void addData(T data) {
        dataQueue.offer(data);
    }

    /**
     * Retrieve and remove the data from the head of the queue
     *
     * @return - Data
     */
    public T pollData() {
        // Returns null when the queue is empty. Null data can never be queued, so null always
        // means empty.
        return dataQueue.poll();
    }

    /**
     * Clear all queued data
     */
    public void clear() {
        dataQueue.clear();
    }

}
