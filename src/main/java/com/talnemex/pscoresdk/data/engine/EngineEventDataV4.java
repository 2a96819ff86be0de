/*
 * Extends the V3 engine event with its own EngineParamsV2. Built from a V4 it copies
 * engine_parameters_v2, and built from a V3 it builds one from the V3 engine_parameters field.
 * Each constructor calls the matching superclass constructor first, so the inherited state is
 * filled before this field. Every public constructor leaves engine_parameters_v2 non-null, putting
 * in a default EngineParamsV2 when the source field is null. In a Parcel this field comes after
 * the superclass data, so the read and write sides must stay in step.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EngineEventDataV4 extends EngineEventDataV3 {
    //region Property Fields
    /**
     * Individual engine parameters
     */
    @SerializedName("engine_parameters_v2")
    public EngineParamsV2 engine_parameters_v2;
    //endregion

    //region Constructors
    public EngineEventDataV4() {
        engine_parameters_v2 = new EngineParamsV2();
    }

    public EngineEventDataV4(EngineEventDataV4 anotherEngineEventData) {
        super(anotherEngineEventData);
        // Builds a new EngineParamsV2 from the source instead of sharing the same EngineParamsV2
        // instance between the two events.
        engine_parameters_v2 = (null != anotherEngineEventData.engine_parameters_v2) ? new EngineParamsV2(anotherEngineEventData.engine_parameters_v2) : new EngineParamsV2();
    }

    public EngineEventDataV4(EngineEventDataV3 anotherEngineEventData) {
        super(anotherEngineEventData);
        engine_parameters_v2 = (null != anotherEngineEventData.engine_parameters) ? new EngineParamsV2(anotherEngineEventData.engine_parameters) : new EngineParamsV2();
    }

    public EngineEventDataV4(EngineEventDataV4 anotherEngineEventData, long anotherTimestamp) {
        // The timestamp goes to the superclass constructor; this class only copies its own field.
        super(anotherEngineEventData, anotherTimestamp);
        engine_parameters_v2 = (null != anotherEngineEventData.engine_parameters_v2) ? new EngineParamsV2(anotherEngineEventData.engine_parameters_v2) : new EngineParamsV2();
    }

    public EngineEventDataV4(EngineEventDataV3 anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        engine_parameters_v2 = (null != anotherEngineEventData.engine_parameters) ? new EngineParamsV2(anotherEngineEventData.engine_parameters) : new EngineParamsV2();
    }
    //endregion

    //region Parcelable
    // ==========================================================================
    // Parcelable
    // ==========================================================================
    protected EngineEventDataV4(Parcel in) {
        super(in);
        // Must stay after super(in), because writeToParcel writes this field after the superclass
        // data.
        this.engine_parameters_v2 = in.readParcelable(EngineParamsV2.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.engine_parameters_v2, flags);
    }

    public static final Parcelable.Creator<EngineEventDataV4> CREATOR = new Parcelable.Creator<EngineEventDataV4>() {
        @Override
        public EngineEventDataV4 createFromParcel(Parcel source) {
            return new EngineEventDataV4(source);
        }

        @Override
        public EngineEventDataV4[] newArray(int size) {
            return new EngineEventDataV4[size];
        }
    };
    //endregion
}
