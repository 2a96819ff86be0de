/*
 * Groups one snapshot of engine readings, identifiers, three on/off flags and a location, and
 * moves it across Android Parcels. The copy constructors rebuild the nested RomEngineParams and
 * RomEngineLocation through their own copy constructors, and the two-argument form replaces the
 * timestamp. writeToParcel and the Parcel constructor must handle fields in the same order, and
 * CREATOR calls that constructor when a Parcel is read back. equals and hashCode cover every field
 * and defer to the nested types' own equals and hashCode.
 */
package com.talnemex.pscoreromsdk.rom.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class RomEngineEventData implements Parcelable {
    public RomEngineParams engine_parameters;
    public long timestamp;
    public String esn;
    public String powerunit_vin;
    public String powerunit_id;
    public boolean ignition;
    public boolean jbus_connected;
    public boolean wheels_in_motion;
    public RomEngineLocation location;

    /**
     * Nested objects start non-null so callers can set their fields at once; primitives keep Java
     * defaults (0, false) and the strings stay null.
     */
    public RomEngineEventData() {
        this.engine_parameters = new RomEngineParams();
        this.location = new RomEngineLocation();
    }

    /**
     * Copies the scalar fields and builds new nested objects from the source's. A null argument,
     * or a null engine_parameters or location inside it, throws NullPointerException. The new
     * RomEngineParams still points at the source's RomEngineParameter objects.
     */
    public RomEngineEventData(RomEngineEventData anotherEngineEventData) {
        this.engine_parameters = new RomEngineParams(anotherEngineEventData.engine_parameters);
        this.timestamp = anotherEngineEventData.timestamp;
        this.esn = anotherEngineEventData.esn;
        this.powerunit_vin = anotherEngineEventData.powerunit_vin;
        this.powerunit_id = anotherEngineEventData.powerunit_id;
        this.ignition = anotherEngineEventData.ignition;
        this.jbus_connected = anotherEngineEventData.jbus_connected;
        this.wheels_in_motion = anotherEngineEventData.wheels_in_motion;
        this.location = new RomEngineLocation(anotherEngineEventData.location);
    }

    /**
     * Same copy as the one-argument constructor except that the timestamp comes from
     * anotherTimestamp. For example, a source stamped 100 copied with 200 yields an object stamped
     * 200 that matches the source in every other field.
     */
    public RomEngineEventData(RomEngineEventData anotherEngineEventData, long anotherTimestamp) {
        this.engine_parameters = new RomEngineParams(anotherEngineEventData.engine_parameters);
        this.timestamp = anotherTimestamp;
        this.esn = anotherEngineEventData.esn;
        this.powerunit_vin = anotherEngineEventData.powerunit_vin;
        this.powerunit_id = anotherEngineEventData.powerunit_id;
        this.ignition = anotherEngineEventData.ignition;
        this.jbus_connected = anotherEngineEventData.jbus_connected;
        this.wheels_in_motion = anotherEngineEventData.wheels_in_motion;
        this.location = new RomEngineLocation(anotherEngineEventData.location);
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the Parcel layout, and the Parcel constructor reads the
        // same order, so adding or moving a field means changing both. Each boolean goes out as a
        // single byte, 1 or 0.
        dest.writeParcelable(this.engine_parameters, flags);
        dest.writeLong(this.timestamp);
        dest.writeString(this.esn);
        dest.writeString(this.powerunit_vin);
        dest.writeString(this.powerunit_id);
        dest.writeByte(this.ignition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.jbus_connected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wheels_in_motion ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.location, flags);
    }

    protected RomEngineEventData(Parcel in) {
        // Reads mirror writeToParcel. Nested types are resolved with their own class loaders, and
        // a null written by writeParcelable comes back as null.
        this.engine_parameters = in.readParcelable(RomEngineParams.class.getClassLoader());
        this.timestamp = in.readLong();
        this.esn = in.readString();
        this.powerunit_vin = in.readString();
        this.powerunit_id = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written above.
        this.ignition = in.readByte() != 0;
        this.jbus_connected = in.readByte() != 0;
        this.wheels_in_motion = in.readByte() != 0;
        this.location = in.readParcelable(RomEngineLocation.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel and to size
     * typed arrays.
     */
    public static final Parcelable.Creator<RomEngineEventData> CREATOR = new Parcelable.Creator<RomEngineEventData>() {
        @Override
        public RomEngineEventData createFromParcel(Parcel source) {
            return new RomEngineEventData(source);
        }

        @Override
        public RomEngineEventData[] newArray(int size) {
            return new RomEngineEventData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check lets subclass instances compare equal, unlike the getClass checks
        // in the nested types. A null o also fails here.
        if (!(o instanceof RomEngineEventData)) return false;

        RomEngineEventData that = (RomEngineEventData) o;

        if (timestamp != that.timestamp) return false;
        if (ignition != that.ignition) return false;
        if (jbus_connected != that.jbus_connected) return false;
        if (wheels_in_motion != that.wheels_in_motion) return false;
        // Null-safe comparison: two null fields match, while one null and one set field do not.
        if (engine_parameters != null ? !engine_parameters.equals(that.engine_parameters) : that.engine_parameters != null)
            return false;
        if (esn != null ? !esn.equals(that.esn) : that.esn != null) return false;
        if (powerunit_vin != null ? !powerunit_vin.equals(that.powerunit_vin) : that.powerunit_vin != null)
            return false;
        if (powerunit_id != null ? !powerunit_id.equals(that.powerunit_id) : that.powerunit_id != null)
            return false;
        return location != null ? location.equals(that.location) : that.location == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal objects get equal hashes. Each step
        // multiplies by 31 and adds the next field's hash, with a null field or false adding 0.
        int result = engine_parameters != null ? engine_parameters.hashCode() : 0;
        // Folds the 64-bit timestamp into 32 bits by XOR of its halves. For example, 4294967297
        // has high word 1 and low word 1, which gives 0.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (esn != null ? esn.hashCode() : 0);
        result = 31 * result + (powerunit_vin != null ? powerunit_vin.hashCode() : 0);
        result = 31 * result + (powerunit_id != null ? powerunit_id.hashCode() : 0);
        result = 31 * result + (ignition ? 1 : 0);
        result = 31 * result + (jbus_connected ? 1 : 0);
        result = 31 * result + (wheels_in_motion ? 1 : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }
}
