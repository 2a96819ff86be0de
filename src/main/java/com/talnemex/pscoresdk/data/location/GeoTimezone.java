/*
 * Extends a geographic point with a timezone id, parceling the parent's fields first and the id
 * after them, then reading back in the same order through super(in). Equality needs the same
 * class, the parent's equality and an equal id.
 */
package com.talnemex.pscoresdk.data.location;

import android.os.Parcel;

import com.talnemex.pscoresdk.data.geofence.GeoPoint;

import java.util.Objects;

public class GeoTimezone extends GeoPoint {
    public static final Creator<GeoTimezone> CREATOR = new Creator<GeoTimezone>() {
        @Override
        public GeoTimezone createFromParcel(Parcel in) {
            return new GeoTimezone(in);
        }

        @Override
        public GeoTimezone[] newArray(int size) {
            return new GeoTimezone[size];
        }
    };

    /**
     * May be null; equals and hashCode go through Objects, so two null ids match.
     */
    private String timezoneId;

    public GeoTimezone(final double latitude, final double longtuide, String timezoneId) {
        super(latitude, longtuide);
        this.timezoneId = timezoneId;
    }

    protected GeoTimezone(Parcel in) {
        super(in);
        this.timezoneId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(timezoneId);
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    /**
     * Returns this same object typed as GeoPoint, not a copy, so it still carries the id.
     */
    public GeoPoint getLocation() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means this method never finds a GeoTimezone equal to a plain
        // GeoPoint with the same coordinates.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GeoTimezone that = (GeoTimezone) o;
        return Objects.equals(timezoneId, that.timezoneId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), timezoneId);
    }
}
