package com.talnemex.pscore.knoxsvc.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class ThreadUtils {
    /**
     * Posts a Runnable with a specific Token.
     */
    public static void postWithTag(Handler handler, Object token, Runnable runnable) {
        // The token lets a caller cancel these posts with removeCallbacksAndMessages(token). Times
        // use the uptime clock that postAtTime expects.
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis());
    }

    public static void postDelayedWithTag(Handler handler, long delayMillis, Object token, Runnable runnable) {
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * @return TRUE if the calling thread is the UI thread
     */
    public static boolean isCurrentThreadUI() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
