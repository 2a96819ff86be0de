/*
 * Immutable coordinate pair that crosses binder calls as a Parcel of two doubles, latitude then
 * longitude. Equality compares both values exactly.
 */
package com.talnemex.pscoresdk.data.geofence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A latitude and longitude in degrees.
 */
public class GeoPoint implements Parcelable {
    public static final Creator<GeoPoint> CREATOR = new Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel in) {
            return new GeoPoint(in);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };

    /**
     * Final, so a point kept in a hashed set or shared between threads can never change its hash.
     */
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads latitude first, as writeToParcel writes it; swapping the two reads would transpose
     * every point.
     */
    protected GeoPoint(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GeoPoint that = (GeoPoint) o;
        return Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        // 31 * h(latitude) + h(longitude), so order matters: (1, 2) and (2, 1) usually hash
        // differently. Double.hashCode agrees with the Double.compare test in equals.
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
