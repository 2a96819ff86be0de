/*
 * Immutable value record of one alert: a type, start and end as text, and a numeric duration.
 */
package com.talnemex.pscoresdk.data.engine.performance;

import com.talnemex.pscoresdk.data.Version;

import java.util.Objects;

/**
 * One alert raised during the period a performance event covers, in the shape of {@link Error}.
 */
public class Alert extends Version {
    public final String type;
    public final String start;
    public final String end;
    public final double duration;

    public Alert(String type, String start, String end, double duration) {
        super();
        this.type = type;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "Alert{" +
                "type='" + type + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", duration=" + duration +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, so an instance of a subclass can equal an Alert that has the same four
        // fields.
        if (!(o instanceof Alert)) return false;
        Alert alert = (Alert) o;
        // duration uses Double.compare, so NaN equals NaN and 0.0 differs from -0.0; the three
        // strings compare with null-safe equality.
        return Double.compare(alert.duration, duration) == 0 && Objects.equals(type, alert.type)
                && Objects.equals(start, alert.start) && Objects.equals(end, alert.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, start, end, duration);
    }
}
