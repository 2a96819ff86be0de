/*
 * Holds one numeric reading with its update time and age. Gson fills it from JSON through the
 * SerializedName keys, and it travels between components as an Android Parcelable. writeToParcel
 * and the Parcel constructor handle the three fields in one fixed order, and equals and hashCode
 * use all three, with the doubles treated by bit pattern.
 */
package com.talnemex.pscoreromsdk.rom.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RomEngineParameter implements Parcelable {
    /**
     * Gson matches JSON keys by these annotations rather than by field names, so the JSON key
     * "value" lands in parameterValue. Renaming a field leaves the JSON format unchanged.
     */
    @SerializedName("time_since_update")
    public double timeSinceUpdate;
    @SerializedName("updated_at")
    public long updatedAt;
    @SerializedName("value")
    public double parameterValue;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order double, long, double must match the Parcel constructor exactly.
        dest.writeDouble(this.timeSinceUpdate);
        dest.writeLong(this.updatedAt);
        dest.writeDouble(this.parameterValue);
    }

    public RomEngineParameter() {
    }

    protected RomEngineParameter(Parcel in) {
        this.timeSinceUpdate = in.readDouble();
        this.updatedAt = in.readLong();
        this.parameterValue = in.readDouble();
    }

    public static final Parcelable.Creator<RomEngineParameter> CREATOR = new Parcelable.Creator<RomEngineParameter>() {
        @Override
        public RomEngineParameter createFromParcel(Parcel source) {
            return new RomEngineParameter(source);
        }

        @Override
        public RomEngineParameter[] newArray(int size) {
            return new RomEngineParameter[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RomEngineParameter that = (RomEngineParameter) o;

        // Double.compare makes NaN equal to NaN and tells 0.0 apart from -0.0, in line with the
        // doubleToLongBits hashing.
        if (Double.compare(that.timeSinceUpdate, timeSinceUpdate) != 0) return false;
        if (updatedAt != that.updatedAt) return false;
        return Double.compare(that.parameterValue, parameterValue) == 0;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(timeSinceUpdate);
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        temp = Double.doubleToLongBits(parameterValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
