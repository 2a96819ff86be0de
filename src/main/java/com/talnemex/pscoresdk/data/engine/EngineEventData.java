/*
 * Mutable record of the engine's state at one timestamp, with public fields for the engine
 * parameters, location, ignition, bus connection, motion and vehicle identification. The copy
 * constructors build new EngineParams and EngineLocation objects through their own copy
 * constructors. A copy therefore shares neither object with its source, and a null in the source
 * becomes a fresh empty object. writeToParcel and the protected Parcel constructor use the same
 * field order. Versioned subclasses extend the parcel by calling super first and then appending
 * their own fields. equals and hashCode cover every field declared here and require the same
 * runtime class.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base class of the engine event data, holding the engine parameters, location, ignition and
 * vehicle identification. Newer data versions extend this class.
 */
@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public class EngineEventData implements Parcelable {
    /**
     * The JSON key for this field is "engine_parameters_v1", not the Java field name.
     */
    @SerializedName("engine_parameters_v1")
    @Deprecated
    public EngineParams engine_parameters;
    public EngineLocation location;
    public boolean ignition;
    public boolean jbus_connected;
    public String esn;
    public long timestamp;
    public boolean wheels_in_motion;
    public String powerunit_vin;
    public String powerunit_id;
    public boolean isEngineParamSource;

    /**
     * Starts with empty parameter and location objects so callers can set their fields directly;
     * the scalar fields keep their Java defaults (false, 0, null).
     */
    public EngineEventData() {
        //noinspection deprecation
        this.engine_parameters = new EngineParams();
        location = new EngineLocation();
    }

    /**
     * Deep-copies the two nested objects; the strings and primitives are copied by value or by
     * reference. A null nested object in the source becomes a new empty one, never null.
     */
    public EngineEventData(EngineEventData anotherEngineEventData) {
        //noinspection deprecation
        this.engine_parameters = anotherEngineEventData.engine_parameters != null ? new EngineParams(anotherEngineEventData.engine_parameters) : new EngineParams();
        this.timestamp = anotherEngineEventData.timestamp;
        this.esn = anotherEngineEventData.esn;
        this.powerunit_vin = anotherEngineEventData.powerunit_vin;
        this.powerunit_id = anotherEngineEventData.powerunit_id;

        this.ignition = anotherEngineEventData.ignition;
        this.jbus_connected = anotherEngineEventData.jbus_connected;
        this.wheels_in_motion = anotherEngineEventData.wheels_in_motion;
        this.location = anotherEngineEventData.location != null ? new EngineLocation(anotherEngineEventData.location) : new EngineLocation();
        this.isEngineParamSource = anotherEngineEventData.isEngineParamSource;
    }

    /**
     * Same copy as the one-argument constructor except for the timestamp, which comes from the
     * second argument. For example, copying an event stamped 1000 with anotherTimestamp 2000 gives
     * an identical event stamped 2000.
     */
    public EngineEventData(EngineEventData anotherEngineEventData, long anotherTimestamp) {
        //noinspection deprecation
        this.engine_parameters = anotherEngineEventData.engine_parameters != null ? new EngineParams(anotherEngineEventData.engine_parameters) : new EngineParams();
        this.timestamp = anotherTimestamp;
        this.esn = anotherEngineEventData.esn;
        this.powerunit_vin = anotherEngineEventData.powerunit_vin;
        this.powerunit_id = anotherEngineEventData.powerunit_id;

        this.ignition = anotherEngineEventData.ignition;
        this.jbus_connected = anotherEngineEventData.jbus_connected;
        this.wheels_in_motion = anotherEngineEventData.wheels_in_motion;
        this.location = anotherEngineEventData.location != null ? new EngineLocation(anotherEngineEventData.location) : new EngineLocation();
        this.isEngineParamSource = anotherEngineEventData.isEngineParamSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be made in the Parcel constructor too, and subclasses append
     * their fields after these, so the base layout must stay first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //noinspection deprecation
        dest.writeParcelable(this.engine_parameters, flags);
        dest.writeByte(this.ignition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.jbus_connected ? (byte) 1 : (byte) 0);
        dest.writeString(this.esn);
        dest.writeLong(this.timestamp);
        dest.writeByte(this.wheels_in_motion ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.powerunit_vin);
        dest.writeString(this.powerunit_id);
        dest.writeByte(this.isEngineParamSource ? (byte) 1 : (byte) 0);
    }

    /**
     * Protected so subclass Parcel constructors can call it before reading their own fields.
     * Unlike the copy constructors, it does not replace a null nested object, so a null written by
     * writeParcelable is read back as null.
     */
    protected EngineEventData(Parcel in) {
        //noinspection deprecation
        this.engine_parameters = in.readParcelable(EngineParams.class.getClassLoader());
        this.ignition = in.readByte() != 0;
        this.jbus_connected = in.readByte() != 0;
        this.esn = in.readString();
        this.timestamp = in.readLong();
        this.wheels_in_motion = in.readByte() != 0;
        // Location is read after wheels_in_motion because that is where writeToParcel places it;
        // reading it anywhere else would shift every later field.
        this.location = in.readParcelable(EngineLocation.class.getClassLoader());
        this.powerunit_vin = in.readString();
        this.powerunit_id = in.readString();
        this.isEngineParamSource = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EngineEventData> CREATOR = new Parcelable.Creator<EngineEventData>() {
        @Override
        public EngineEventData createFromParcel(Parcel source) {
            return new EngineEventData(source);
        }

        @Override
        public EngineEventData[] newArray(int size) {
            return new EngineEventData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check means a subclass instance never equals a base instance, even when all
        // the base fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EngineEventData that = (EngineEventData) o;

        if (ignition != that.ignition) return false;
        if (jbus_connected != that.jbus_connected) return false;
        if (timestamp != that.timestamp) return false;
        if (wheels_in_motion != that.wheels_in_motion) return false;
        if (isEngineParamSource != that.isEngineParamSource) return false;
        //noinspection deprecation
        if (engine_parameters != null ? !engine_parameters.equals(that.engine_parameters) : that.engine_parameters != null)
            return false;
        if (esn != null ? !esn.equals(that.esn) : that.esn != null) return false;
        if (location != null ? !location.equals(that.location) : that.location != null)
            return false;
        if (powerunit_vin != null ? !powerunit_vin.equals(that.powerunit_vin) : that.powerunit_vin != null)
            return false;
        return powerunit_id != null ? powerunit_id.equals(that.powerunit_id) : that.powerunit_id == null;
    }

    @Override
    public int hashCode() {
        //noinspection deprecation
        int result = engine_parameters != null ? engine_parameters.hashCode() : 0;
        result = 31 * result + (ignition ? 1 : 0);
        result = 31 * result + (jbus_connected ? 1 : 0);
        result = 31 * result + (esn != null ? esn.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XORing its high and low halves. For example,
        // 1L << 32 has a high half of 1 and a low half of 0, which gives 1.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (wheels_in_motion ? 1 : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (powerunit_vin != null ? powerunit_vin.hashCode() : 0);
        result = 31 * result + (powerunit_id != null ? powerunit_id.hashCode() : 0);
        result = 31 * result + (isEngineParamSource ? 1 : 0);
        return result;
    }
}
