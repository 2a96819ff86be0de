/*
 * Holds an event name and a millisecond-style timestamp that Gson maps to the JSON keys "event"
 * and "timestamp", and that Android can carry between components in a Parcel. Equality and hashing
 * use both fields, and the parcel constructor reads them in the order writeToParcel writes them.
 */
package com.talnemex.pscoresdk.data.engine.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 基础事件定义
 */
@SuppressWarnings("unused")
public class BasicEvent implements Parcelable {
    @SerializedName("event")
    public String event;
    @SerializedName("timestamp")
    public long timestamp;

    public BasicEvent(String event, long timestamp) {
        this.event = event;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof BasicEvent)) {
            return false;
        }
        BasicEvent other = (BasicEvent) obj;
        if (timestamp != other.timestamp) {
            return false;
        }
        if (event != null) {
            return event.equals(other.event);
        } else {
            return other.event == null;
        }
    }

    @Override
    public int hashCode() {
        int result = event != null ? event.hashCode() : 0;
        // Folds the 64-bit timestamp into an int by XORing its high word into its low word; for
        // 0x100000001 the shift gives 1, the XOR gives 0x100000000, and the int cast keeps 0.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }


    /**
     * Reads the string before the long, mirroring writeToParcel; any other order would misread the
     * bytes for this field and every later one.
     */
    protected BasicEvent(Parcel in) {
        this.event = in.readString();
        this.timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.event);
        dest.writeLong(this.timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static field up by name to rebuild a BasicEvent from a Parcel; newArray
     * only allocates an empty typed array.
     */
    public static final Parcelable.Creator<BasicEvent> CREATOR = new Parcelable.Creator<BasicEvent>() {
        @Override
        public BasicEvent createFromParcel(Parcel source) {
            return new BasicEvent(source);
        }

        @Override
        public BasicEvent[] newArray(int size) {
            return new BasicEvent[size];
        }
    };
}
