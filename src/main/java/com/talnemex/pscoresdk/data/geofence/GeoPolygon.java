/*
 * Models a polygon geography as an ordered list of points, where addPoint skips a point the list
 * already holds, as judged by GeoPoint equals. The parcel form is the point count followed by one
 * latitude and longitude pair per point, read back in that order. Equality and hash follow the
 * list, so point order matters.
 */
package com.talnemex.pscoresdk.data.geofence;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class GeoPolygon extends Geography {
    public static final Creator<GeoPolygon> CREATOR = new Creator<GeoPolygon>() {
        @Override
        public GeoPolygon createFromParcel(Parcel in) {
            return new GeoPolygon(in);
        }

        @Override
        public GeoPolygon[] newArray(int size) {
            return new GeoPolygon[size];
        }
    };
    private final List<GeoPoint> geoPoints = new ArrayList<>();

    /**
     * Points read here are added directly and do not pass the duplicate check in addPoint.
     */
    private GeoPolygon(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            double lat = in.readDouble();
            double lon = in.readDouble();
            geoPoints.add(new GeoPoint(lat, lon));
        }
    }

    public GeoPolygon() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(geoPoints.size());
        // Only latitude and longitude are written per point, so a point of a GeoPoint subclass
        // such as GeoTimezone comes back as a plain GeoPoint.
        for (final GeoPoint geoPoint : geoPoints) {
            dest.writeDouble(geoPoint.getLatitude());
            dest.writeDouble(geoPoint.getLongitude());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GeoPolygon addPoint(double lat, double lon) {
        return addPoint(new GeoPoint(lat, lon));
    }

    public GeoPolygon addPoint(final GeoPoint geoPoint) {
        if (!geoPoints.contains(geoPoint)) {
            geoPoints.add(geoPoint);
        }

        return this;
    }

    /**
     * Returns the live list, so callers that add to it bypass the duplicate check.
     */
    public List<GeoPoint> getGeoPoints() {
        return geoPoints;
    }

    public void clear() {
        geoPoints.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeoPolygon that = (GeoPolygon) o;

        return geoPoints.equals(that.geoPoints);
    }

    @Override
    public int hashCode() {
        return geoPoints.hashCode();
    }
}
