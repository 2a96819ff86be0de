/*
 * Identifies a vehicle by three strings, esn, power-unit VIN and power-unit id, and exposes them
 * under snake_case JSON keys for Gson. It is also an Android Parcelable, so it can be passed in a
 * Parcel, and its constructors offer empty, copy and Parcel forms.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VehicleInfo implements Parcelable {

    @SerializedName("esn")
    public String esn;

    @SerializedName("powerunit_vin")
    public String powerunitVin;

    @SerializedName("powerunit_id")
    public String powerUnitId;

    /**
     * Reads the three strings in the same order writeToParcel writes them. Reordering either side
     * would swap values between fields.
     */
    protected VehicleInfo(Parcel in) {
        esn = in.readString();
        powerunitVin = in.readString();
        powerUnitId = in.readString();
    }

    public VehicleInfo() {
    }

    /**
     * Shares the string references from info. Strings are immutable, so neither copy can change
     * the other. A null info throws NullPointerException.
     */
    public VehicleInfo(VehicleInfo info) {
        this.esn = info.esn;
        this.powerunitVin = info.powerunitVin;
        this.powerUnitId = info.powerUnitId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than getClass, so a subclass instance can compare equal to a
        // VehicleInfo.
        if (!(o instanceof VehicleInfo)) return false;

        VehicleInfo that = (VehicleInfo) o;

        if (esn != null ? !esn.equals(that.esn) : that.esn != null) return false;
        if (powerunitVin != null ? !powerunitVin.equals(that.powerunitVin) : that.powerunitVin != null)
            return false;
        return powerUnitId != null ? powerUnitId.equals(that.powerUnitId) : that.powerUnitId == null;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0, so an object whose fields are all null hashes to 0.
        int result = esn != null ? esn.hashCode() : 0;
        result = 31 * result + (powerunitVin != null ? powerunitVin.hashCode() : 0);
        result = 31 * result + (powerUnitId != null ? powerUnitId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(esn);
        dest.writeString(powerunitVin);
        dest.writeString(powerUnitId);
    }

    public static final Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>() {
        @Override
        public VehicleInfo createFromParcel(Parcel in) {
            return new VehicleInfo(in);
        }

        @Override
        public VehicleInfo[] newArray(int size) {
            return new VehicleInfo[size];
        }
    };
}
