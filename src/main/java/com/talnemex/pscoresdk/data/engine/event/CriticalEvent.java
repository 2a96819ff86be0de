/*
 * Extends the basic event with a type string under the JSON key "type". Each method handles the
 * inherited event and timestamp first through the superclass and then adds type, so in a Parcel
 * type always follows those two fields and is read back in that position.
 */
package com.talnemex.pscoresdk.data.engine.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 关键事件定义
 */
@SuppressWarnings("unused")
public class CriticalEvent extends BasicEvent {
    @SerializedName("type")
    public String type;

    public CriticalEvent(String event, long timestamp, String type) {
        super(event, timestamp);
        this.type = type;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CriticalEvent)) {
            return false;
        } else if (!super.equals(obj)) {
            return false;
        } else {
            CriticalEvent other = (CriticalEvent) obj;
            if (type != null) {
                return type.equals(other.type);
            } else {
                return other.type == null;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the type hash into the parent hash with the same multiply-by-31 step, using 0 for
        // a null type, so equal objects still hash alike.
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }


    protected CriticalEvent(Parcel in) {
        // The parent constructor must consume event and timestamp before type is read, matching
        // the write order in writeToParcel.
        super(in);
        this.type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hides the inherited CREATOR so that unparceling yields a CriticalEvent that also reads type,
     * instead of a BasicEvent that stops after the timestamp.
     */
    public static final Parcelable.Creator<CriticalEvent> CREATOR = new Parcelable.Creator<CriticalEvent>() {
        @Override
        public CriticalEvent createFromParcel(Parcel source) {
            return new CriticalEvent(source);
        }

        @Override
        public CriticalEvent[] newArray(int size) {
            return new CriticalEvent[size];
        }
    };
}
