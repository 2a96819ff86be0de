package com.meltavel.loaddoc.utils;

import android.os.SystemClock;

import com.meltavel.loaddoc.analytics.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A named lap timer. The camera and text-vision paths mark their steps from the UI thread and from
 * executor threads, so every method is synchronized.
 */
public final class StopWatch {
    public static final StopWatch camera = new StopWatch("camera");
    public static final StopWatch textVision = new StopWatch("textVision");

    private final String name;
    private final List<String> laps = new ArrayList<>();
    private long startMs;
    private long lastMs;

    private StopWatch(String name) {
        this.name = name;
        reset();
    }

    /**
     * Drops the laps and starts timing again from now.
     */
    public synchronized void reset() {
        laps.clear();
        startMs = SystemClock.elapsedRealtime();
        lastMs = startMs;
    }

    /**
     * Records the time since the previous lap and since the reset.
     */
    public synchronized void lap(String label) {
        long now = SystemClock.elapsedRealtime();
        laps.add(label + ": +" + (now - lastMs) + " ms, " + (now - startMs) + " ms in all");
        lastMs = now;
    }

    public synchronized void dumpToLog() {
        for (String lap : laps) {
            Log.debug("[StopWatch %s] %s", name, lap);
        }
    }
}
