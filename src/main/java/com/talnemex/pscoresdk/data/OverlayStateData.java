/*
 * Tracks which of three overlay layers are active as bits of one long, which is the only field
 * Gson serializes. Setters turn one bit on or off and return this for chaining; the getters test a
 * single bit, and isActive reports whether any bit is set.
 */
package com.talnemex.pscoresdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class OverlayStateData {

    /**
     * Flags are distinct powers of two, so they never overlap; a new layer needs the next free
     * bit, 8.
     */
    private static final long NOT_SET = 0;
    private static final long DEFAULT_PRIORITY_LAYER = 1;
    private static final long LOCK_LAYER = 2;
    private static final long TOP_PRIORITY_LAYER = 4;

    @SerializedName("full_state_bitmask")
    private long fullStateBitmask = NOT_SET;

    public OverlayStateData() {

    }

    public OverlayStateData(OverlayStateData data) {
        fullStateBitmask = data.fullStateBitmask;
    }

    public OverlayStateData setDefaultPriorityLayerState(boolean isActive) {
        setState(DEFAULT_PRIORITY_LAYER, isActive);
        return this;
    }

    public OverlayStateData setLockLayerState(boolean isActive) {
        setState(LOCK_LAYER, isActive);
        return this;
    }

    public OverlayStateData setTopPriorityLayerState(boolean isActive) {
        setState(TOP_PRIORITY_LAYER, isActive);
        return this;
    }

    public boolean isDefaultPriorityLayerActive() {
        return getState(DEFAULT_PRIORITY_LAYER);
    }

    public boolean isLockLayerActive() {
        return getState(LOCK_LAYER);
    }

    public boolean isTopPriorityLayerActive() {
        return getState(TOP_PRIORITY_LAYER);
    }

    public boolean isActive() {
        return fullStateBitmask != NOT_SET;
    }

    /**
     * Example: turning on lock and top priority gives 2 | 4 = 6; turning lock off again gives 6 &
     * ~2 = 4.
     */
    private void setState(long bitmask, boolean isActive) {
        if (isActive) {
            fullStateBitmask |= bitmask;
        } else {
            fullStateBitmask &= ~bitmask;
        }
    }

    private boolean getState(long bitmask) {
        return (fullStateBitmask & bitmask) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance with the same bitmask compares equal.
        if (!(o instanceof OverlayStateData)) return false;
        OverlayStateData that = (OverlayStateData) o;
        return fullStateBitmask == that.fullStateBitmask;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fullStateBitmask);
    }
}
