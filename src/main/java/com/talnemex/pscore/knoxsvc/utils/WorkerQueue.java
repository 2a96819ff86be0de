/*
 * Runs posted actions one at a time, in posting order, on a dedicated HandlerThread, passing each
 * to the IActionCallback given at construction. start creates the thread and its handler; stop
 * quits the thread and drops both. postAction is accepted only between the two calls. Calls to
 * start while started, or to stop while stopped, return without doing anything.
 */
package com.talnemex.pscore.knoxsvc.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class WorkerQueue {

    private final String workerThreadName;
    private HandlerThread workerThread;
    /**
     * Volatile because start and stop may run on one thread while postAction and handleMessage
     * read these fields on others.
     */
    private volatile Handler workerHandler;
    private volatile boolean isStarted = false;
    private final IActionCallback actionCallback;

    public WorkerQueue(String workerThreadName, IActionCallback actionCallback) {
        this.workerThreadName = workerThreadName;
        this.actionCallback = actionCallback;
    }

    public void start() {
        if (this.isStarted) {
            return;
        }
        this.workerThread = new HandlerThread(this.workerThreadName);
        this.workerThread.start();
        // The handler is bound to the worker thread's looper, so handleMessage, and with it
        // doAction, runs on that thread.
        this.workerHandler = new Handler(this.workerThread.getLooper(), callback);
        this.isStarted = true;
    }

    public void stop() {
        if (!this.isStarted) {
            return;
        }
        // Messages still queued after this reach handleMessage once isStarted is false, or after
        // a restart with another handler, so they are discarded without calling doAction.
        this.workerThread.quitSafely();
        this.workerThread = null;
        this.workerHandler = null;
        this.isStarted = false;
    }

    /**
     * Throws when the queue is not started, including after stop, instead of dropping the action.
     */
    public void postAction(Object action) throws Exception {
        if (!this.isStarted) {
            throw new Exception("Worker queue is not started");
        }
        Message msg = workerHandler.obtainMessage();
        msg.obj = action;
        workerHandler.sendMessage(msg);
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isStarted || msg.getTarget() != workerHandler) return true;
            actionCallback.doAction(msg.obj);
            return true;
        }
    };

    public interface IActionCallback {
        void doAction(Object action);
    }
}
