/*
 * Adds an Exemption object on top of ConfigV6 and carries it through copying, equality and Parcel
 * transfer. The setter stores a copy of the Exemption it is given. The Exemption travels through
 * the Parcel after the parent's data, and the Parcel constructor reads it back from that position.
 */
package com.talnemex.pscoresdk.data.profile.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.talnemex.pscoresdk.data.profile.config.exemption.Exemption;

import java.util.Objects;

/**
 * @see ConfigV6
 */
public class ConfigV7 extends ConfigV6 {

    @NonNull
    public static final Parcelable.Creator<ConfigV7> CREATOR = new Parcelable.Creator<ConfigV7>() {
        @Override
        public ConfigV7 createFromParcel(Parcel source) {
            return new ConfigV7(source);
        }

        @Override
        public ConfigV7[] newArray(int size) {
            return new ConfigV7[size];
        }
    };

    /**
     * Null until it is set or read from a Parcel.
     */
    private Exemption exemption;

    public ConfigV7() {
    }

    public ConfigV7 (@NonNull ConfigV7 config) {
        super(config);
        // The copy holds the same Exemption instance as the source, so changes made to that object
        // show in both configs.
        this.exemption = config.exemption;
    }

    protected ConfigV7(@NonNull Parcel in) {
        super(in);
        // readParcelable returns null if a null Exemption was written.
        this.exemption = in.readParcelable(Exemption.class.getClassLoader());
    }

    @Deprecated
    public Exemption getExemption() {
        // Returns the stored instance, not a copy.
        return exemption;
    }

    @Deprecated
    public void setExemption(Exemption exemption) {
        // Stores a new Exemption built from the argument, so later changes to the caller's object
        // do not reach this config. A null argument clears the field.
        this.exemption = exemption == null ? null : new Exemption(exemption);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ConfigV7 configV7 = (ConfigV7) o;
        return Objects.equals(exemption, configV7.exemption);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), exemption);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, to match the order of reads in the Parcel constructor.
        dest.writeParcelable(this.exemption, flags);
    }
}
