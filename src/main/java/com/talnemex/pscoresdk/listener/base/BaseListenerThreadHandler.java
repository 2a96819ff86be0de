/*
 * Base for listener handlers that run work on a supplied Android Handler and keep a destroyed flag
 * that other threads can read; reset and destroy change that flag through the same queue as other
 * posted tasks.
 */
package com.talnemex.pscoresdk.listener.base;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseListenerThreadHandler {
    private final Handler handler;
    private final AtomicBoolean isDestroyed;

    public BaseListenerThreadHandler(Handler handler) {
        this.handler = handler;
        this.isDestroyed = new AtomicBoolean(false);
    }

    public void reset(){
        post(new Runnable() {
            @Override
            public void run() {
                isDestroyed.set(false);
            }
        });
    }

    /**
     * The flag changes only once the handler runs this task, so isDestroyed() can still return
     * false right after this call.
     */
    public void destroy(){
        post(new Runnable() {
            @Override
            public void run() {
                isDestroyed.set(true);
            }
        });
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public boolean isDestroyed(){
        return isDestroyed.get();
    }
}
