/*
 * Adds two boolean display flags, isGreyOutTimers and isHideNoDvirButton, on top of ConfigV5, and
 * carries them through copying, equality and Parcel transfer. Each flag travels through the Parcel
 * as one byte after the parent's data. The Parcel constructor reads the flags back in the same
 * order they were written.
 */
package com.talnemex.pscoresdk.data.profile.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * @see ConfigV5
 */
@Deprecated
public class ConfigV6 extends ConfigV5 {

    @NonNull
    public static final Parcelable.Creator<ConfigV6> CREATOR = new Parcelable.Creator<ConfigV6>() {
        @Override
        public ConfigV6 createFromParcel(Parcel source) {
            return new ConfigV6(source);
        }

        @Override
        public ConfigV6[] newArray(int size) {
            return new ConfigV6[size];
        }
    };

    /**
     * Defaults to false until setGreyOutTimers is called or a value is read from a Parcel.
     */
    private boolean isGreyOutTimers;
    private boolean isHideNoDvirButton;

    public ConfigV6() {
    }

    /**
     * Booleans are copied by value, so the new config's flags are independent of the source's.
     */
    public ConfigV6(@NonNull ConfigV6 config) {
        super(config);
        this.isGreyOutTimers = config.isGreyOutTimers;
        this.isHideNoDvirButton = config.isHideNoDvirButton;
    }

    protected ConfigV6(@NonNull Parcel in) {
        super(in);
        // Any nonzero byte reads as true. The two reads must follow the order in which
        // writeToParcel writes the flags.
        this.isGreyOutTimers = in.readByte() != 0;
        this.isHideNoDvirButton = in.readByte() != 0;
    }

    public boolean isGreyOutTimers() {
        return isGreyOutTimers;
    }

    public void setGreyOutTimers(boolean greyOutTimers) {
        isGreyOutTimers = greyOutTimers;
    }

    public boolean isHideNoDvirButton() {
        return isHideNoDvirButton;
    }

    public void setHideNoDvirButton(boolean hideNoDvirButton) {
        isHideNoDvirButton = hideNoDvirButton;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ConfigV6 configV6 = (ConfigV6) o;
        // Objects.equals boxes the primitive booleans here; the result is the same as comparing
        // them with ==.
        return Objects.equals(isGreyOutTimers, configV6.isGreyOutTimers) &&
                Objects.equals(isHideNoDvirButton, configV6.isHideNoDvirButton);
    }

    @Override
    public int hashCode() {
        // Adds both flags to the parent hash, matching the fields that equals compares.
        return Objects.hash(super.hashCode(), isGreyOutTimers, isHideNoDvirButton);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Encodes true as 1 and false as 0, one byte per flag, in the same order the Parcel
        // constructor reads them.
        dest.writeByte(this.isGreyOutTimers ? (byte) 1 : 0);
        dest.writeByte(this.isHideNoDvirButton ? (byte) 1 : 0);
    }
}
