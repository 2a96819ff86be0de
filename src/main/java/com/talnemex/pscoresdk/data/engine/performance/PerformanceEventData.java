/*
 * Top-level performance event holding an event name, a timestamp, a type, a list of alerts and one
 * Payload with the metrics and Meta. All five are fixed at construction, with lists kept by
 * reference as passed.
 */
package com.talnemex.pscoresdk.data.engine.performance;

import com.talnemex.pscoresdk.data.Version;

import java.util.List;
import java.util.Objects;

public class PerformanceEventData extends Version {
    public final String event;
    public final long timestamp;
    public final String type;
    public final List<Alert> alert;
    public final Payload payload;

    public PerformanceEventData(String event, long timestamp, String type, List<Alert> alert, Payload payload) {
        super();
        this.event = event;
        this.timestamp = timestamp;
        this.type = type;
        this.alert = alert;
        this.payload = payload;
    }

    @Override
    public String toString() {
        // Appends whatever Version.toString returns after the closing brace.
        return "PerformanceEventData{" +
                "type='" + type + '\'' +
                ", alert=" + alert +
                ", payload=" + payload +
                ", event='" + event + '\'' +
                ", timestamp=" + timestamp +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PerformanceEventData)) return false;
        PerformanceEventData that = (PerformanceEventData) o;
        // Only the five fields declared here take part, and super.equals is not called, so state
        // held in Version does not affect equality or the hash below; comparing payload recurses
        // through Payload, Meta and each Error.
        return timestamp == that.timestamp && Objects.equals(event, that.event) && Objects.equals(type, that.type) && Objects.equals(alert, that.alert) && Objects.equals(payload, that.payload);
    }

    @Override
    public int hashCode() {
        return Objects.hash(event, timestamp, type, alert, payload);
    }
}
