/*
 * Lists the two ways a geofence task can fire, each tied to a lowercase string name; parceling
 * writes only that name and reading maps it back through getValueBy, so the parcel form relies on
 * the names staying distinct.
 */
package com.talnemex.pscoresdk.data.geofence;

import android.os.Parcel;
import android.os.Parcelable;

public enum GeoFenceTrigger implements Parcelable {
    ENTRY("entry"), EXIT("exit");

    /**
     * Scans values() and compares names case-sensitively, so "exit" gives EXIT but "Exit" or null
     * gives null.
     */
    public static GeoFenceTrigger getValueBy(final String name) {
        for (GeoFenceTrigger geoFenceTrigger : values()) {
            if (geoFenceTrigger.getName().equals(name)) {
                return geoFenceTrigger;
            }
        }

        return null;
    }

    public static final Creator<GeoFenceTrigger> CREATOR = new Creator<GeoFenceTrigger>() {
        @Override
        public GeoFenceTrigger createFromParcel(Parcel in) {
            return getValueBy(in.readString());
        }

        @Override
        public GeoFenceTrigger[] newArray(int size) {
            return new GeoFenceTrigger[size];
        }
    };

    private final String name;

    GeoFenceTrigger(final String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
    }

    public String getName() {
        return name;
    }
}
