/*
 * Extends the V4 event with an EngineParamsV3, filled from whichever parameter field the source
 * version carries: engine_parameters for a V3, engine_parameters_v2 for a V4, and
 * engine_parameters_v3 for a V5. Each public constructor first delegates to the matching V4
 * constructor, so the inherited engine_parameters_v2 is filled as well. It then puts in a default
 * EngineParamsV3 when the source field is null. The parcel form is the V4 layout followed by this
 * one field.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EngineEventDataV5 extends EngineEventDataV4 {
    //region Property Fields
    @SerializedName("engine_parameters")
    public EngineParamsV3 engine_parameters_v3;
    //endregion

    //region Constructors
    public EngineEventDataV5() {
        // Only this field is set here; the implicit V4 no-arg constructor has already created
        // engine_parameters_v2.
        engine_parameters_v3 = new EngineParamsV3();
    }

    public EngineEventDataV5(EngineEventDataV3 anotherEngineEventData) {
        super(anotherEngineEventData);
        engine_parameters_v3 = (null != anotherEngineEventData.engine_parameters) ? new EngineParamsV3(anotherEngineEventData.engine_parameters) : new EngineParamsV3();
    }

    /**
     * Java picks an overload by the argument's static type, so a V5 passed through a V4-typed
     * variable lands here and converts from engine_parameters_v2, not from its own
     * engine_parameters_v3.
     */
    public EngineEventDataV5(EngineEventDataV4 anotherEngineEventData) {
        super(anotherEngineEventData);
        engine_parameters_v3 = (null != anotherEngineEventData.engine_parameters_v2) ? new EngineParamsV3(anotherEngineEventData.engine_parameters_v2) : new EngineParamsV3();
    }

    public EngineEventDataV5(EngineEventDataV5 anotherEngineEventData) {
        super(anotherEngineEventData);
        engine_parameters_v3 = (null != anotherEngineEventData.engine_parameters_v3) ? new EngineParamsV3(anotherEngineEventData.engine_parameters_v3) : new EngineParamsV3();
    }

    /**
     * Same conversions as the plain constructors, with the timestamp passed up the chain to the
     * superclass.
     */
    public EngineEventDataV5(EngineEventDataV3 anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        engine_parameters_v3 = (null != anotherEngineEventData.engine_parameters) ? new EngineParamsV3(anotherEngineEventData.engine_parameters) : new EngineParamsV3();
    }

    public EngineEventDataV5(EngineEventDataV4 anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        engine_parameters_v3 = (null != anotherEngineEventData.engine_parameters_v2) ? new EngineParamsV3(anotherEngineEventData.engine_parameters_v2) : new EngineParamsV3();
    }

    public EngineEventDataV5(EngineEventDataV5 anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        engine_parameters_v3 = (null != anotherEngineEventData.engine_parameters_v3) ? new EngineParamsV3(anotherEngineEventData.engine_parameters_v3) : new EngineParamsV3();
    }
    //endregion

    //region Parcelable
    // ==========================================================================
    // Parcelable
    // ==========================================================================
    protected EngineEventDataV5(Parcel in) {
        super(in);
        // Read after super(in) to mirror writeToParcel, which appends this field after the V4
        // data; reordering either side would misalign the stream.
        this.engine_parameters_v3 = in.readParcelable(EngineParamsV3.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.engine_parameters_v3, flags);
    }

    public static final Parcelable.Creator<EngineEventDataV5> CREATOR = new Parcelable.Creator<EngineEventDataV5>() {
        @Override
        public EngineEventDataV5 createFromParcel(Parcel source) {
            return new EngineEventDataV5(source);
        }

        @Override
        public EngineEventDataV5[] newArray(int size) {
            return new EngineEventDataV5[size];
        }
    };
    //endregion
}
