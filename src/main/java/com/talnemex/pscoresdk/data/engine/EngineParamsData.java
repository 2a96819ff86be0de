/*
 * Carries one engine snapshot as an Android Parcelable: a location, a set of engine parameters, a
 * millisecond-free long timestamp and an event string. Equality and hashing cover all four fields.
 * The Parcel constructor reads them in the exact order writeToParcel writes them, so the two must
 * change together.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class EngineParamsData implements Parcelable {

    public EngineLocation location;
    public EngineParams engine_parameters;
    public long timestamp;
    public String event;

    /**
     * Location and parameters start as empty objects rather than null, while timestamp starts at 0
     * and event at null.
     */
    public EngineParamsData() {
        location = new EngineLocation();
        engine_parameters = new EngineParams();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EngineParamsData that = (EngineParamsData) o;

        if (timestamp != that.timestamp) return false;
        if (location != null ? !location.equals(that.location) : that.location != null)
            return false;
        if (engine_parameters != null ? !engine_parameters.equals(that.engine_parameters) : that.engine_parameters != null)
            return false;
        return event != null ? event.equals(that.event) : that.event == null;
    }

    @Override
    public int hashCode() {
        int result = location != null ? location.hashCode() : 0;
        result = 31 * result + (engine_parameters != null ? engine_parameters.hashCode() : 0);
        // Folds the 64-bit long into an int: for timestamp 0x1_0000_0005 the shift gives 1, the
        // XOR gives 0x1_0000_0004, and the int cast keeps 4.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (event != null ? event.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the runtime class name, so a V2 or V3 object held in
        // engine_parameters comes back as that subclass when read.
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.engine_parameters, flags);
        dest.writeLong(this.timestamp);
        dest.writeString(this.event);
    }

    protected EngineParamsData(Parcel in) {
        // readParcelable returns null where null was written, so a parcelled copy can hold null
        // fields that the no-arg constructor never produces.
        this.location = in.readParcelable(EngineLocation.class.getClassLoader());
        this.engine_parameters = in.readParcelable(EngineParams.class.getClassLoader());
        this.timestamp = in.readLong();
        this.event = in.readString();
    }

    public static final Parcelable.Creator<EngineParamsData> CREATOR = new Parcelable.Creator<EngineParamsData>() {
        @Override
        public EngineParamsData createFromParcel(Parcel source) {
            return new EngineParamsData(source);
        }

        @Override
        public EngineParamsData[] newArray(int size) {
            return new EngineParamsData[size];
        }
    };
}
