package com.talnemex.ipc.util;

import android.os.SystemClock;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.listener.IEventCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Every call made to an incompatible service reports it again. This helper passes an Api's
 * incompatibility on to the callback at most once per checkTimeMs.
 */
public class ServicesCompatibilityEventHelper {

    private final long checkTimeMs;
    private final IEventCallback callback;
    private final Map<Api, Long> lastReported = new HashMap<>();

    public ServicesCompatibilityEventHelper(long checkTimeMs, IEventCallback callback) {
        this.checkTimeMs = checkTimeMs;
        this.callback = callback;
    }

    public synchronized void handleEvent(Api api, ServicesCompatibilityState state) {
        final long now = SystemClock.elapsedRealtime();
        final Long last = lastReported.get(api);
        if (last != null && now - last < checkTimeMs) {
            return;
        }
        lastReported.put(api, now);
        callback.onServiceIncompatible(api, state);
    }
}
