package com.talnemex.pscoreromsdk.rom.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler on one background thread shared by the ROM SDK, started on first use.
 */
public final class BackgroundHandler {
    private static final String THREAD_NAME = "pscoreromsdk-background";
    private static Handler handler;

    private BackgroundHandler() {
    }

    public static synchronized Handler obtain() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(THREAD_NAME);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
