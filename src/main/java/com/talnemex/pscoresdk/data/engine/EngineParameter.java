/*
 * Holds one engine reading: its value, the update time as a long, and a double for the time since
 * that update. It can be copied, written to and rebuilt from an Android Parcel, and compared by
 * value. equals and hashCode use all three fields.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Engine Parameter data object
 */
public class EngineParameter implements Parcelable {
    //region Property Fields
    /**
     * Time since the update
     */
    @SerializedName("time_since_update")
    public double   timeSinceUpdate;
    /**
     * Updated at timestamp
     */
    @SerializedName("updated_at")
    public long     updatedAt;
    /**
     * Parameter value
     */
    @SerializedName("value")
    public double   parameterValue;
    //endregion

    //region Constructors
    public EngineParameter(EngineParameter engineParameter) {
        // Copies the three primitives, so the copy shares no state with the source; a null
        // argument throws NullPointerException.
        this.timeSinceUpdate = engineParameter.timeSinceUpdate;
        this.updatedAt = engineParameter.updatedAt;
        this.parameterValue = engineParameter.parameterValue;
    }
    //endregion

    //region Parcelable
    // ==========================================================================
    // Parcelable
    // ==========================================================================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.timeSinceUpdate);
        dest.writeLong(this.updatedAt);
        dest.writeDouble(this.parameterValue);
    }

    /**
     * Leaves all three fields at zero.
     */
    public EngineParameter() {

    }

    protected EngineParameter(Parcel in) {
        // Reads in the same double, long, double order that writeToParcel writes.
        this.timeSinceUpdate = in.readDouble();
        this.updatedAt = in.readLong();
        this.parameterValue = in.readDouble();
    }

    public static final Parcelable.Creator<EngineParameter> CREATOR = new Parcelable.Creator<EngineParameter>() {
        @Override
        public EngineParameter createFromParcel(Parcel source) {
            return new EngineParameter(source);
        }

        @Override
        public EngineParameter[] newArray(int size) {
            return new EngineParameter[size];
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
        // Requires an exact class match, so a subclass instance never equals a plain
        // EngineParameter.
        if (o == null || getClass() != o.getClass()) return false;

        EngineParameter that = (EngineParameter) o;

        // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, in line with
        // doubleToLongBits in hashCode.
        if (Double.compare(that.timeSinceUpdate, timeSinceUpdate) != 0) return false;
        if (updatedAt != that.updatedAt) return false;
        return Double.compare(that.parameterValue, parameterValue) == 0;
    }
    //endregion

    //region int hashCode()
    /**
     * Overriding default implementation
     * @return Integer hash code for the object
     */
    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(timeSinceUpdate);
        int result = (int) (temp ^ (temp >>> 32));
        // The long is folded to 32 bits by XOR of its halves. For updatedAt = 0x100000002 the
        // shift gives 1, the XOR gives 0x100000003, and the cast to int keeps 3.
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        temp = Double.doubleToLongBits(parameterValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
    //endregion
}
