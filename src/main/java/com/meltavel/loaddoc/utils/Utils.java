package com.meltavel.loaddoc.utils;

import android.graphics.Rect;

public final class Utils {
    private Utils() {
    }

    /**
     * The distance between the centres of the two rectangles.
     */
    public static float distanceBetweenRect(Rect a, Rect b) {
        return (float) Math.hypot(a.exactCenterX() - b.exactCenterX(), a.exactCenterY() - b.exactCenterY());
    }
}
