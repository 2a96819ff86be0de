/*
 * Immutable record of one timed error entry: a duration, start and end strings, an active flag and
 * a type, all fixed at construction. Inside this package the simple name Error resolves to this
 * class, not java.lang.Error.
 */
package com.talnemex.pscoresdk.data.engine.performance;

import com.talnemex.pscoresdk.data.Version;

import java.util.Objects;

public class Error extends Version {
    public final double duration;
    public final String start;
    public final String end;
    public final boolean active;
    public final String type;

    public Error(double duration, String start, String end, boolean active, String type) {
        super();
        this.duration = duration;
        this.start = start;
        this.end = end;
        this.active = active;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Error{" +
                "duration=" + duration +
                ", start=" + start +
                ", end=" + end +
                ", active=" + active +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Error)) return false;
        Error error = (Error) o;
        // Double.compare treats two NaN durations as equal and 0.0 and -0.0 as different, which
        // matches the boxed Double hashing below; Objects.equals allows any string field to be
        // null.
        return Double.compare(error.duration, duration) == 0 && Objects.equals(start, error.start) && Objects.equals(end, error.end) && active == error.active && Objects.equals(type, error.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(duration, start, end, active, type);
    }
}
