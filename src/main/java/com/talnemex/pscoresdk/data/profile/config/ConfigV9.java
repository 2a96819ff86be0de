/*
 * Adds one flag, isCanadaRuleSetEnabled, on top of ConfigV8 and carries it through copying,
 * equality and Parcel transfer. The flag is written into the Parcel as a single byte after all of
 * the parent's data, and the Parcel constructor reads it back from that position.
 */
package com.talnemex.pscoresdk.data.profile.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * @see ConfigV8
 */
public class ConfigV9 extends ConfigV8 {

    @NonNull
    public static final Parcelable.Creator<ConfigV9> CREATOR = new Parcelable.Creator<ConfigV9>() {
        @Override
        public ConfigV9 createFromParcel(Parcel source) {
            return new ConfigV9(source);
        }

        @Override
        public ConfigV9[] newArray(int size) {
            return new ConfigV9[size];
        }
    };

    /**
     * Defaults to false when no value has been set or read.
     */
    private boolean isCanadaRuleSetEnabled;

    public ConfigV9() {
    }

    public ConfigV9(ConfigV9 config) {
        super(config);
        // The boolean is copied by value, after the parent constructors have copied all the
        // inherited fields.
        this.isCanadaRuleSetEnabled = config.isCanadaRuleSetEnabled;
    }

    protected ConfigV9(Parcel in) {
        super(in);
        // Reads the byte that writeToParcel appended last; any nonzero value means true.
        this.isCanadaRuleSetEnabled = in.readByte() != 0;
    }

    public boolean isCanadaRuleSetEnabled() {
        return isCanadaRuleSetEnabled;
    }

    public void setCanadaRuleSetEnabled(boolean isCanadaRuleSetEnabled) {
        this.isCanadaRuleSetEnabled = isCanadaRuleSetEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The exact-class check above, together with the parent's equals, means a ConfigV8 never
        // equals a ConfigV9.
        if (!super.equals(o)) return false;
        ConfigV9 configV9 = (ConfigV9) o;
        return this.isCanadaRuleSetEnabled == configV9.isCanadaRuleSetEnabled;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the flag, so true and false give different contributions to the
        // combined hash.
        return Objects.hash(super.hashCode(), isCanadaRuleSetEnabled);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as 1 for true and 0 for false, after super.writeToParcel, so the Parcel
        // constructor can read it last.
        dest.writeByte(this.isCanadaRuleSetEnabled ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
