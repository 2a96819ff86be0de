package com.talnemex.pscoresdk.data.location;

import java.util.Objects;

/**
 * The device's position told relative to the nearest place, e.g. 12 miles NE of a city. The
 * service sends it as JSON.
 */
public class RelativeLocation {
    public final double distance;
    public final String direction;
    public final String city;
    public final String state;

    public RelativeLocation(double distance, String direction, String city, String state) {
        this.distance = distance;
        this.direction = direction;
        this.city = city;
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RelativeLocation)) return false;
        RelativeLocation that = (RelativeLocation) o;
        return Double.compare(that.distance, distance) == 0 && Objects.equals(direction, that.direction)
                && Objects.equals(city, that.city) && Objects.equals(state, that.state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(distance, direction, city, state);
    }
}
