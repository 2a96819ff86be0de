/*
 * Carries a position reading and passes it through Android Parcels: coordinates, place names,
 * satellite and precision figures, speed, heading and two validity flags. The copy constructor
 * copies every field one by one. All fields are primitives or immutable strings, so the copy
 * shares no mutable state with the source. writeToParcel and the Parcel constructor use one fixed
 * field order that both must keep, and CREATOR drives the reading side. equals and hashCode each
 * use all fifteen fields and treat the doubles by their bit patterns.
 */
package com.talnemex.pscoreromsdk.rom.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class RomEngineLocation implements Parcelable {
    public String city;
    public String description;
    public double time_since_update;
    public String country;
    public double lon;
    public int satellites;
    public String state;
    public boolean valid;
    /**
     * This timestamp is a String, unlike the long timestamp in RomEngineEventData, and it is
     * compared and hashed as text.
     */
    public String timestamp;
    public double lat;
    public int accuracy;

    public int speed;
    public int heading;
    public int hdop;
    public boolean latest_reading_valid;

    /**
     * Leaves strings null, numbers 0 and flags false. RomEngineEventData's default constructor
     * uses this to hold a non-null but empty location.
     */
    public RomEngineLocation() {
    }

    /**
     * Needs a non-null source or it throws NullPointerException. RomEngineEventData's copy
     * constructors call it for their location.
     */
    public RomEngineLocation(RomEngineLocation engineLocation) {
        this.city = engineLocation.city;
        this.description = engineLocation.description;
        this.time_since_update = engineLocation.time_since_update;
        this.country = engineLocation.country;
        this.lon = engineLocation.lon;
        this.satellites = engineLocation.satellites;
        this.state = engineLocation.state;
        this.valid = engineLocation.valid;
        this.timestamp = engineLocation.timestamp;
        this.lat = engineLocation.lat;
        this.accuracy = engineLocation.accuracy;
        this.speed = engineLocation.speed;
        this.heading = engineLocation.heading;
        this.hdop = engineLocation.hdop;
        this.latest_reading_valid = engineLocation.latest_reading_valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes sets the layout the Parcel constructor reads. Strings may be
        // null, and each boolean takes one byte holding 1 or 0.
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
     * Must read the same types in the same order as writeToParcel. Swapping, say, lon and
     * satellites would misread that field and every field after it.
     */
    protected RomEngineLocation(Parcel in) {
        this.city = in.readString();
        this.description = in.readString();
        this.time_since_update = in.readDouble();
        this.country = in.readString();
        this.lon = in.readDouble();
        this.satellites = in.readInt();
        this.state = in.readString();
        this.valid = in.readByte() != 0;
        this.timestamp = in.readString();
        this.lat = in.readDouble();
        this.accuracy = in.readInt();
        this.speed = in.readInt();
        this.heading = in.readInt();
        this.hdop = in.readInt();
        this.latest_reading_valid = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RomEngineLocation> CREATOR = new Parcelable.Creator<RomEngineLocation>() {
        @Override
        public RomEngineLocation createFromParcel(Parcel source) {
            return new RomEngineLocation(source);
        }

        @Override
        public RomEngineLocation[] newArray(int size) {
            return new RomEngineLocation[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means only exact RomEngineLocation instances can be equal, and
        // null is rejected.
        if (o == null || getClass() != o.getClass()) return false;

        RomEngineLocation that = (RomEngineLocation) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This keeps
        // equals in step with the doubleToLongBits hashing below.
        if (Double.compare(that.time_since_update, time_since_update) != 0) return false;
        if (Double.compare(that.lon, lon) != 0) return false;
        if (satellites != that.satellites) return false;
        if (valid != that.valid) return false;
        if (Double.compare(that.lat, lat) != 0) return false;
        if (accuracy != that.accuracy) return false;
        if (speed != that.speed) return false;
        if (heading != that.heading) return false;
        if (hdop != that.hdop) return false;
        if (latest_reading_valid != that.latest_reading_valid)
            return false;
        // Strings compare null-safely, so two null values count as equal.
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (country != null ? !country.equals(that.country) : that.country != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = city != null ? city.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // Doubles are hashed by their raw bit pattern folded to 32 bits. So -0.0 and 0.0 hash
        // differently, matching Double.compare in equals.
        temp = Double.doubleToLongBits(time_since_update);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (country != null ? country.hashCode() : 0);
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Int fields add their value unchanged. With result 2 and satellites 5, this step gives
        // 31*2+5 = 67, and int overflow simply wraps.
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
}
