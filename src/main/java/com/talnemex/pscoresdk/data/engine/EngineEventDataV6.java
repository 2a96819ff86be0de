/*
 * Adds a nullable external power flag to the V5 event, set to null when the source has no value
 * for it. Converting from a V5 sets the flag to null, because a V5 carries no such field. Copying
 * a V6 keeps the source value. The parcel form appends one byte after the V5 data, using a
 * three-state encoding so that null survives the round trip.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EngineEventDataV6 extends EngineEventDataV5 {
    //region Property Fields
    @SerializedName("is_external_power_connected")
    public Boolean isExternalPowerConnected;
    //endregion

    //region Constructors
    public EngineEventDataV6() {
        super();
        isExternalPowerConnected = null;
    }

    /**
     * A V5 source has no power flag, so the value starts as null rather than false.
     */
    public EngineEventDataV6(EngineEventDataV5 anotherEngineEventData) {
        super(anotherEngineEventData);
        isExternalPowerConnected = null;
    }

    public EngineEventDataV6(EngineEventDataV6 anotherEngineEventData) {
        super(anotherEngineEventData);
        // Boolean values are immutable, so sharing the reference ties the two events together in
        // no way.
        isExternalPowerConnected = anotherEngineEventData.isExternalPowerConnected;
    }

    public EngineEventDataV6(EngineEventDataV5 anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        isExternalPowerConnected = null;
    }

    public EngineEventDataV6(EngineEventDataV6 anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        isExternalPowerConnected = anotherEngineEventData.isExternalPowerConnected;
    }
    //endregion

    //region Parcelable
    // ==========================================================================
    // Parcelable
    // ==========================================================================
    protected EngineEventDataV6(Parcel in) {
        super(in);
        // 0 = false, 1 = true, anything else = null
        byte tmpIsExternalPowerConnected = in.readByte();
        this.isExternalPowerConnected = tmpIsExternalPowerConnected == 0 ? Boolean.FALSE : (tmpIsExternalPowerConnected == 1 ? Boolean.TRUE : null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Null is written as -1 so that the reader's fallback branch restores it. Writing a plain
        // 0 for null would turn a missing value into false after the round trip.
        if (null == this.isExternalPowerConnected) {
            dest.writeByte((byte) -1);
        } else {
            dest.writeByte(this.isExternalPowerConnected ? (byte) 1 : (byte) 0);
        }
    }

    public static final Parcelable.Creator<EngineEventDataV6> CREATOR = new Parcelable.Creator<EngineEventDataV6>() {
        @Override
        public EngineEventDataV6 createFromParcel(Parcel source) {
            return new EngineEventDataV6(source);
        }

        @Override
        public EngineEventDataV6[] newArray(int size) {
            return new EngineEventDataV6[size];
        }
    };
    //endregion
}
