package com.talnemex.pscoresdk.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread shared by the SDK's listeners. The thread starts on the first call and
 * runs for the life of the process.
 */
public final class BackgroundHandler {

    private static Handler handler;

    private BackgroundHandler() {
    }

    public static synchronized Handler obtain() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("pscoresdk-background");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
