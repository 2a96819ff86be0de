/*
 * Extends EngineParams with one extra value, fuel_rate, and keeps it through copying, parcelling,
 * equality and hashing. The superclass state is always handled first, and fuel_rate is appended
 * after it.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class EngineParamsV2 extends EngineParams {

    public EngineParameter fuel_rate;

    public EngineParamsV2() {
        super();
        fuel_rate = new EngineParameter();
    }

    /**
     * Makes a deep copy of fuel_rate through its copy constructor.
     */
    public EngineParamsV2(EngineParamsV2 anotherEngineParams) {
        super(anotherEngineParams);
        fuel_rate = new EngineParameter(anotherEngineParams.fuel_rate);
    }

    /**
     * Chosen at compile time whenever the argument's static type is EngineParams, even if the
     * object is really a V2, so fuel_rate then starts empty instead of being copied.
     */
    public EngineParamsV2(EngineParams anotherEngineParams) {
        super(anotherEngineParams);
        fuel_rate = new EngineParameter();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, matching the read order in the Parcel constructor.
        dest.writeParcelable(this.fuel_rate, flags);
    }

    protected EngineParamsV2(Parcel in) {
        super(in);
        this.fuel_rate = in.readParcelable(EngineParameter.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so a V2 never equals a V3 or a plain EngineParams, even when every value
        // matches.
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        EngineParamsV2 that = (EngineParamsV2) o;
        return Objects.equals(fuel_rate, that.fuel_rate);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (fuel_rate != null ? fuel_rate.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<EngineParamsV2> CREATOR = new Parcelable.Creator<EngineParamsV2>() {
        @Override
        public EngineParamsV2 createFromParcel(Parcel source) {
            return new EngineParamsV2(source);
        }

        @Override
        public EngineParamsV2[] newArray(int size) {
            return new EngineParamsV2[size];
        }
    };
}
