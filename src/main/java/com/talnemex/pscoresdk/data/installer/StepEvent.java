/*
 * Value holder for one wizard step: its name, a timestamp and whether the step succeeded. Equality
 * compares all three.
 */
package com.talnemex.pscoresdk.data.installer;

import java.util.Objects;

/**
 * One step of the install wizard as the install report records it.
 */
public class StepEvent {
    private String stepName;
    private long timeStamp;
    private boolean success;

    /**
     * Leaves stepName null, timeStamp 0 and success false.
     */
    public StepEvent() {
    }

    public StepEvent(String stepName, long timeStamp, boolean success) {
        this.stepName = stepName;
        this.timeStamp = timeStamp;
        this.success = success;
    }

    public String getStepName() {
        return stepName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean getSuccess() {
        return success;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StepEvent that = (StepEvent) o;
        // Two events match only when name, timestamp and outcome all match, so a retry of the same
        // step at another time is a different event.
        return timeStamp == that.timeStamp && success == that.success && Objects.equals(stepName, that.stepName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stepName, timeStamp, success);
    }
}
