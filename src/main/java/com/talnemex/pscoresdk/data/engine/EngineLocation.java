/*
 * Carries one location reading as a value object: position, speed, heading, satellite and
 * precision figures, place names and two validity flags. The object can be copied, sent through an
 * Android Parcel and compared. The copy constructor, the parcel pair and equals/hashCode each
 * handle the same fifteen fields, so a new field must be added to all of them. Parcel reading
 * takes values in exactly the order writeToParcel wrote them, with the two booleans stored as
 * single bytes. equals and hashCode use the same fields and the same double handling, so equal
 * objects get equal hashes.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OBD location data object
 */
public class EngineLocation implements Parcelable {
    //region Property Fields

    /**
     * City name
     */
    public String   city;
    /**
     * Description
     */
    public String   description;
    /**
     * Time since data was received from the last reading
     */
    public double   time_since_update;
    /**
     * Country name
     */
    public String   country;
    /**
     * longitude data
     */
    public double   lon;
    /**
     * Number of satellites
     */
    public int      satellites;
    /**
     * State name
     */
    public String   state;
    /**
     * Flag for latest reading is valid or not
     */
    public boolean  valid;
    /**
     * Timestamp for latest valid reading
     */
    public String   timestamp;                      // Timestamp for latest valid reading
    /**
     * Latitude data
     */
    public double   lat;
    /**
     * GPS accuracy
     */
    public int      accuracy;                       // GPS accuracy
    /**
     * Speed via GPS
     */
    public int      speed;
    /**
     * GPS heading data
     */
    public int      heading;                        // GPS heading
    /**
     * HDOP data
     */
    public int      hdop;                           //Horizontal Dilution of Precision
    public boolean  latest_reading_valid;
    //endregion

    //region Constructors
    public EngineLocation() {

    }

    /**
     * Copies field by field; the String fields share references, which is enough because Java
     * strings are immutable. A null argument throws NullPointerException on the first read.
     */
    public EngineLocation(EngineLocation engineLocation) {
        this.city                   = engineLocation.city;
        this.description            = engineLocation.description;
        this.time_since_update      = engineLocation.time_since_update;
        this.country                = engineLocation.country;
        this.lon                    = engineLocation.lon;
        this.satellites             = engineLocation.satellites;
        this.state                  = engineLocation.state;
        this.valid                  = engineLocation.valid;
        this.timestamp              = engineLocation.timestamp;
        this.lat                    = engineLocation.lat;
        this.accuracy               = engineLocation.accuracy;
        this.speed                  = engineLocation.speed;
        this.heading                = engineLocation.heading;
        this.hdop                   = engineLocation.hdop;
        this.latest_reading_valid   = engineLocation.latest_reading_valid;
    }
    //endregion

    //region Parcelable
    // ==========================================================================
    // Parcelable
    // ==========================================================================

    protected EngineLocation(Parcel in) {
        // This sequence must match writeToParcel exactly, since a Parcel holds no field names.
        // Swapping two reads of the same type would quietly swap their values, and mixing types
        // would misread the rest of the stream.
        this.city = in.readString();
        this.description = in.readString();
        this.time_since_update = in.readDouble();
        this.country = in.readString();
        this.lon = in.readDouble();
        this.satellites = in.readInt();
        this.state = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for valid.
        this.valid = in.readByte() != 0;
        this.timestamp = in.readString();
        this.lat = in.readDouble();
        this.accuracy = in.readInt();
        this.speed = in.readInt();
        this.heading = in.readInt();
        this.hdop = in.readInt();
        this.latest_reading_valid = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.city);
        dest.writeString(this.description);
        dest.writeDouble(this.time_since_update);
        dest.writeString(this.country);
        dest.writeDouble(this.lon);
        dest.writeInt(this.satellites);
        dest.writeString(this.state);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeString(this.timestamp);
        dest.writeDouble(this.lat);
        dest.writeInt(this.accuracy);
        dest.writeInt(this.speed);
        dest.writeInt(this.heading);
        dest.writeInt(this.hdop);
        dest.writeByte(this.latest_reading_valid ? (byte) 1 : (byte) 0);
    }

    /**
     * 0 tells Android that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates the array,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<EngineLocation> CREATOR = new Parcelable.Creator<EngineLocation>() {
        @Override
        public EngineLocation createFromParcel(Parcel source) {
            return new EngineLocation(source);
        }

        @Override
        public EngineLocation[] newArray(int size) {
            return new EngineLocation[size];
        }
    };
    //endregion

    //region boolean equals(Object o)
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // EngineLocation, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        EngineLocation location = (EngineLocation) o;

        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0.
        // This matches the doubleToLongBits values hashed in hashCode.
        if (Double.compare(location.time_since_update, time_since_update) != 0) return false;
        if (Double.compare(location.lon, lon) != 0) return false;
        if (satellites != location.satellites) return false;
        if (valid != location.valid) return false;
        if (Double.compare(location.lat, lat) != 0) return false;
        if (accuracy != location.accuracy) return false;
        if (speed != location.speed) return false;
        if (heading != location.heading) return false;
        if (hdop != location.hdop) return false;
        if (latest_reading_valid != location.latest_reading_valid) return false;
        // Each String comparison treats two nulls as equal, and null against non-null as
        // different.
        if (city != null ? !city.equals(location.city) : location.city != null) return false;
        if (description != null ? !description.equals(location.description) : location.description != null)
            return false;
        if (country != null ? !country.equals(location.country) : location.country != null)
            return false;
        if (state != null ? !state.equals(location.state) : location.state != null) return false;
        return timestamp != null ? timestamp.equals(location.timestamp) : location.timestamp == null;
    }
    //endregion

    //region int hashCode()
    @Override
    public int hashCode() {
        int result;
        long temp;
        // Starts from city and multiplies by 31 before adding each next field, so field order
        // affects the hash; null Strings add 0.
        result = city != null ? city.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // Each double folds its 64-bit pattern into 32 bits by XOR of the high and low halves. For
        // lon = 1.0 the bits are 0x3FF0000000000000, the high half is 0x3FF00000 and the low half
        // is 0, so the folded value is 0x3FF00000.
        temp = Double.doubleToLongBits(time_since_update);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (country != null ? country.hashCode() : 0);
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + satellites;
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (valid ? 1 : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + accuracy;
        result = 31 * result + speed;
        result = 31 * result + heading;
        result = 31 * result + hdop;
        result = 31 * result + (latest_reading_valid ? 1 : 0);
        return result;
    }
    //endregion
}
