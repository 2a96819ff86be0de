/*
 * Extends V2 event data with a position in the store-and-forward queue, where 0 marks the last
 * queued event and -1 means no position. Converting from a V2 object sets -1, while copying a V3
 * keeps the source's value. The Parcel form appends the position as an int after the V2 fields.
 * The query methods count a position only when the inherited isStoreAndForward flag is also set.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public class EngineEventDataV3 extends EngineEventDataV2 {
    public static final int STORE_AND_FORWARD_QUEUE_LAST_POSITION = 0;
    public static final int NO_STORE_AND_FORWARD_QUEUE_POSITION = -1;

    /**
     * Boxed, so it can hold null, for example after Gson reads an explicit JSON null; the getter
     * turns null into -1.
     */
    @SerializedName("store_and_forward_queue_position")
    private Integer storeAndForwardQueuePosition = -1;

    public EngineEventDataV3() {
    }

    /**
     * A V2 source has no queue position, so the result starts at -1 instead of inheriting
     * anything.
     */
    public EngineEventDataV3(EngineEventDataV2 anotherEngineEventData) {
        super(anotherEngineEventData);
        this.storeAndForwardQueuePosition = NO_STORE_AND_FORWARD_QUEUE_POSITION;
    }

    public EngineEventDataV3(EngineEventDataV2 anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        this.storeAndForwardQueuePosition = NO_STORE_AND_FORWARD_QUEUE_POSITION;
    }

    /**
     * Copies the field directly, so a null position in the source stays null in the copy.
     */
    public EngineEventDataV3(EngineEventDataV3 anotherEngineEventData) {
        super(anotherEngineEventData);
        this.storeAndForwardQueuePosition = anotherEngineEventData.storeAndForwardQueuePosition;
    }

    public EngineEventDataV3(EngineEventDataV3 anotherEngineEventData, long anotherTimestamp) {
        super(anotherEngineEventData, anotherTimestamp);
        this.storeAndForwardQueuePosition = anotherEngineEventData.storeAndForwardQueuePosition;
    }

    public void setStoreAndForwardQueuePosition(int storeAndForwardQueuePosition) {
        this.storeAndForwardQueuePosition = storeAndForwardQueuePosition;
    }

    public int getStoreAndForwardQueuePosition() {
        // Every reader of the position goes through here, so none of them has to handle null.
        return storeAndForwardQueuePosition != null ? storeAndForwardQueuePosition : NO_STORE_AND_FORWARD_QUEUE_POSITION;
    }

    public boolean isLastInStoreAndForwardQueue() {
        // True only when both hold: isStoreAndForward is true and the position is 0. A position of
        // 0 with the flag false gives false.
        return isStoreAndForward && getStoreAndForwardQueuePosition() == STORE_AND_FORWARD_QUEUE_LAST_POSITION;
    }

    public boolean hasStoreAndForwardQueuePosition() {
        // Any non-negative position counts, for example 0 or 3, but only while isStoreAndForward
        // is true.
        return isStoreAndForward && getStoreAndForwardQueuePosition() >= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written through the getter because writeInt takes a primitive, so a null position goes
        // into the parcel as -1.
        dest.writeInt(this.getStoreAndForwardQueuePosition());
    }

    protected EngineEventDataV3(Parcel in) {
        super(in);
        // super(in) has to run first because the V2 fields come before the position in the parcel;
        // the position is read last, matching writeToParcel.
        this.storeAndForwardQueuePosition = NO_STORE_AND_FORWARD_QUEUE_POSITION;
        this.setStoreAndForwardQueuePosition(in.readInt());
    }

    public static final Creator<EngineEventDataV3> CREATOR = new Creator<EngineEventDataV3>() {
        @Override
        public EngineEventDataV3 createFromParcel(Parcel source) {
            return new EngineEventDataV3(source);
        }

        @Override
        public EngineEventDataV3[] newArray(int size) {
            return new EngineEventDataV3[size];
        }
    };
}
