package com.talnemex.ipc.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One remote API: the name of the SDK class that wraps it and the client API level. Used as a map
 * key and sent as an intent extra, so it compares by value and is Parcelable.
 */
public final class Api implements Parcelable {

    private final String name;
    private final int version;

    public Api(String name, int version) {
        this.name = name;
        this.version = version;
    }

    private Api(Parcel in) {
        this(in.readString(), in.readInt());
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Api)) {
            return false;
        }
        Api other = (Api) o;
        return version == other.version && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + version;
    }

    @Override
    public String toString() {
        return "Api{" + name + ", version " + version + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(version);
    }

    public static final Creator<Api> CREATOR = new Creator<Api>() {
        @Override
        public Api createFromParcel(Parcel in) {
            return new Api(in);
        }

        @Override
        public Api[] newArray(int size) {
            return new Api[size];
        }
    };
}
