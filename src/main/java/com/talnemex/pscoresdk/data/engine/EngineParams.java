/*
 * Groups six engine readings, each an EngineParameter: rpm, odometer, speed, engine hours, fuel
 * level and total fuel used. The class is marked deprecated. The default constructor creates all
 * six as zeroed readings, while the copy constructor builds a new EngineParameter for each one, so
 * copies share no reading objects. Parcel data is the six readings written as nested parcelables
 * in a fixed order, which the parcel constructor reads back in the same order. equals and hashCode
 * compare the readings by value and accept null fields.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VEHICLE event's version 1 (V1 Engine Params)
 * @deprecated
 */
@Deprecated
public class EngineParams implements Parcelable {
    public EngineParameter rpm;
    public EngineParameter odometer;
    public EngineParameter speed;
    public EngineParameter engine_hours;
    public EngineParameter fuel_level;
    public EngineParameter total_fuel_used;

    //region Constructor
    // ==========================================================================
    // Constructor
    // ==========================================================================
    public EngineParams() {
        // All six start non-null, which the copy constructor relies on when it copies a
        // default-built instance.
        this.rpm = new EngineParameter();
        this.odometer = new EngineParameter();
        this.speed = new EngineParameter();
        this.engine_hours = new EngineParameter();
        this.fuel_level = new EngineParameter();
        this.total_fuel_used = new EngineParameter();
    }

    public EngineParams(EngineParams anotherEngineParams) {
        // Each source field must be non-null, because EngineParameter's copy constructor reads its
        // argument's fields directly and would throw NullPointerException.
        this.rpm = new EngineParameter(anotherEngineParams.rpm);
        this.odometer = new EngineParameter(anotherEngineParams.odometer);
        this.speed = new EngineParameter(anotherEngineParams.speed);
        this.engine_hours = new EngineParameter(anotherEngineParams.engine_hours);
        this.fuel_level = new EngineParameter(anotherEngineParams.fuel_level);
        this.total_fuel_used = new EngineParameter(anotherEngineParams.total_fuel_used);
    }
    //endregion

    //region Parcelable
    // ==========================================================================
    // Parcelable
    // ==========================================================================
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each reading's class name ahead of its data, so the reader can
        // rebuild it with the given class loader. The six calls must stay in the order the parcel
        // constructor reads them.
        dest.writeParcelable(this.rpm, flags);
        dest.writeParcelable(this.odometer, flags);
        dest.writeParcelable(this.speed, flags);
        dest.writeParcelable(this.engine_hours, flags);
        dest.writeParcelable(this.fuel_level, flags);
        dest.writeParcelable(this.total_fuel_used, flags);
    }

    protected EngineParams(Parcel in) {
        // The EngineParameter class loader is passed so Android can resolve the class name that
        // writeParcelable wrote.
        this.rpm = in.readParcelable(EngineParameter.class.getClassLoader());
        this.odometer = in.readParcelable(EngineParameter.class.getClassLoader());
        this.speed = in.readParcelable(EngineParameter.class.getClassLoader());
        this.engine_hours = in.readParcelable(EngineParameter.class.getClassLoader());
        this.fuel_level = in.readParcelable(EngineParameter.class.getClassLoader());
        this.total_fuel_used = in.readParcelable(EngineParameter.class.getClassLoader());
    }

    public static final Parcelable.Creator<EngineParams> CREATOR = new Parcelable.Creator<EngineParams>() {
        @Override
        public EngineParams createFromParcel(Parcel source) {
            return new EngineParams(source);
        }

        @Override
        public EngineParams[] newArray(int size) {
            return new EngineParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    //endregion

    //region boolean equals(Object o)
    /**
     * Overriding default implementation
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // EngineParams, even when the six readings match.
        if (o == null || getClass() != o.getClass()) return false;

        EngineParams that = (EngineParams) o;

        // Each reading is compared null-safely through EngineParameter.equals: two nulls match,
        // and a null against a reading does not.
        if (rpm != null ? !rpm.equals(that.rpm) : that.rpm != null) return false;
        if (odometer != null ? !odometer.equals(that.odometer) : that.odometer != null)
            return false;
        if (speed != null ? !speed.equals(that.speed) : that.speed != null) return false;
        if (engine_hours != null ? !engine_hours.equals(that.engine_hours) : that.engine_hours != null)
            return false;
        if (fuel_level != null ? !fuel_level.equals(that.fuel_level) : that.fuel_level != null)
            return false;
        return total_fuel_used != null ? total_fuel_used.equals(that.total_fuel_used) : that.total_fuel_used == null;
    }
    //endregion

    //region int hashCode()
    /**
     * Overriding default implementation
     * @return Integer hash code for the object
     */
    @Override
    public int hashCode() {
        // Null readings add 0, in line with equals; with every field null the result is 0.
        int result = rpm != null ? rpm.hashCode() : 0;
        result = 31 * result + (odometer != null ? odometer.hashCode() : 0);
        result = 31 * result + (speed != null ? speed.hashCode() : 0);
        result = 31 * result + (engine_hours != null ? engine_hours.hashCode() : 0);
        result = 31 * result + (fuel_level != null ? fuel_level.hashCode() : 0);
        result = 31 * result + (total_fuel_used != null ? total_fuel_used.hashCode() : 0);
        return result;
    }
    //endregion
}
