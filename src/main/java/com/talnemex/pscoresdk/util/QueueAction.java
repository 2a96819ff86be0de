/*
 * Base for runnable tasks fed through a thread-safe first-in, first-out queue; a subclass's run
 * can drain it with pollData, which returns null once empty.
 */
package com.talnemex.pscoresdk.util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class QueueAction<T> implements Runnable {

    private final Queue<T> dataQueue = new ConcurrentLinkedQueue<>();

    /**
     * ConcurrentLinkedQueue rejects null, so adding null throws NullPointerException.
     */
    public void addData(T data) {
        dataQueue.offer(data);
    }

    public T pollData() {
        return dataQueue.poll();
    }

    public void clear() {
        dataQueue.clear();
    }
}
