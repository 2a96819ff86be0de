package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @deprecated - Should be replaced with a newer engine event data version in usage
 */
@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public class EngineEventDataV2 extends EngineEventData {
    /**
     * No SerializedName, so Gson uses the field name itself as the JSON key.
     */
    public boolean isStoreAndForward;

    public EngineEventDataV2() {
    }

    public EngineEventDataV2(EngineEventDataV2 anotherEngineEventData) {
        super(anotherEngineEventData);
        this.isStoreAndForward = anotherEngineEventData.isStoreAndForward;
    }

    /**
     * A base instance is converted with no store-and-forward data.
     */
    public EngineEventDataV2(EngineEventData anotherEngineEventData) {
        super(anotherEngineEventData);
        //The base version carries no store-and-forward flag, so it is marked as false
        this.isStoreAndForward = false;
    }

    public EngineEventDataV2(EngineEventDataV2 anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        this.isStoreAndForward = anotherEngineEventData.isStoreAndForward;
    }

    public EngineEventDataV2(EngineEventData anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        //The base version carries no store-and-forward flag, so it is marked as false
        this.isStoreAndForward = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends one byte after the base fields; V3 appends after this byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isStoreAndForward ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the byte appended by writeToParcel, after the base fields.
     */
    protected EngineEventDataV2(Parcel in) {
        super(in);
        this.isStoreAndForward = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EngineEventDataV2> CREATOR = new Parcelable.Creator<EngineEventDataV2>() {
        @Override
        public EngineEventDataV2 createFromParcel(Parcel source) {
            return new EngineEventDataV2(source);
        }

        @Override
        public EngineEventDataV2[] newArray(int size) {
            return new EngineEventDataV2[size];
        }
    };
}
