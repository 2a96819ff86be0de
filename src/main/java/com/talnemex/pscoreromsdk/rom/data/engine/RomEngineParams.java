/*
 * Groups four RomEngineParameter readings and moves them through Android Parcels as nested
 * Parcelables. The default constructor fills every slot with an empty reading, while the copy
 * constructor takes over the source's reading objects themselves. writeToParcel and the Parcel
 * constructor both use the order rpm, odometer, speed, engine_hours, which differs from
 * declaration order. equals and hashCode follow that same order with null-safe checks.
 */
package com.talnemex.pscoreromsdk.rom.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class RomEngineParams implements Parcelable {
    public RomEngineParameter odometer;
    public RomEngineParameter rpm;
    public RomEngineParameter engine_hours;
    public RomEngineParameter speed;

    /**
     * Every slot starts as a reading of zeros, so callers can write nested fields without null
     * checks.
     */
    public RomEngineParams() {
        this.rpm = new RomEngineParameter();
        this.odometer = new RomEngineParameter();
        this.speed = new RomEngineParameter();
        this.engine_hours = new RomEngineParameter();
    }

    /**
     * Assigns references only, so the new object and the source point to the same four
     * RomEngineParameter instances. Changing rpm.parameterValue through one, for example, is seen
     * through the other. A null argument throws NullPointerException.
     */
    public RomEngineParams(RomEngineParams anotherEngineParams) {
        this.rpm = anotherEngineParams.rpm;
        this.odometer = anotherEngineParams.odometer;
        this.speed = anotherEngineParams.speed;
        this.engine_hours = anotherEngineParams.engine_hours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the data so that readParcelable can find
        // its CREATOR. A null slot is written as null and reads back as null.
        dest.writeParcelable(this.rpm, flags);
        dest.writeParcelable(this.odometer, flags);
        dest.writeParcelable(this.speed, flags);
        dest.writeParcelable(this.engine_hours, flags);
    }

    protected RomEngineParams(Parcel in) {
        // Reads must follow the write order above; reading odometer first would put the rpm data
        // into odometer.
        this.rpm = in.readParcelable(RomEngineParameter.class.getClassLoader());
        this.odometer = in.readParcelable(RomEngineParameter.class.getClassLoader());
        this.speed = in.readParcelable(RomEngineParameter.class.getClassLoader());
        this.engine_hours = in.readParcelable(RomEngineParameter.class.getClassLoader());
    }

    public static final Parcelable.Creator<RomEngineParams> CREATOR = new Parcelable.Creator<RomEngineParams>() {
        @Override
        public RomEngineParams createFromParcel(Parcel source) {
            return new RomEngineParams(source);
        }

        @Override
        public RomEngineParams[] newArray(int size) {
            return new RomEngineParams[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RomEngineParams that = (RomEngineParams) o;

        // A null slot equals only a null slot; otherwise RomEngineParameter.equals decides.
        if (rpm != null ? !rpm.equals(that.rpm) : that.rpm != null) return false;
        if (odometer != null ? !odometer.equals(that.odometer) : that.odometer != null)
            return false;
        if (speed != null ? !speed.equals(that.speed) : that.speed != null) return false;
        return engine_hours != null ? engine_hours.equals(that.engine_hours) : that.engine_hours == null;

    }

    @Override
    public int hashCode() {
        int result = rpm != null ? rpm.hashCode() : 0;
        result = 31 * result + (odometer != null ? odometer.hashCode() : 0);
        result = 31 * result + (speed != null ? speed.hashCode() : 0);
        result = 31 * result + (engine_hours != null ? engine_hours.hashCode() : 0);
        return result;
    }
}
