/*
 * Adds an ExemptionV2 on top of ConfigV7 and carries it through copying, equality and Parcel
 * transfer. setExemptionV2 also updates the parent's exemption field, so the two exemption levels
 * stay in step when the value is set through this class. The ExemptionV2 goes into the Parcel
 * after everything the ancestors write, and the Parcel constructor reads it back in that same
 * order.
 */
package com.talnemex.pscoresdk.data.profile.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.talnemex.pscoresdk.data.profile.config.exemption.ExemptionV2;

import java.util.Objects;

/**
 * @see ConfigV7
 */
@Deprecated
public class ConfigV8 extends ConfigV7 {

    @NonNull
    public static final Parcelable.Creator<ConfigV8> CREATOR = new Parcelable.Creator<ConfigV8>() {
        @Override
        public ConfigV8 createFromParcel(Parcel source) {
            return new ConfigV8(source);
        }

        @Override
        public ConfigV8[] newArray(int size) {
            return new ConfigV8[size];
        }
    };

    /**
     * Null by default; it is set through setExemptionV2 or read from a Parcel.
     */
    private ExemptionV2 exemptionV2;

    public ConfigV8() {
    }

    public ConfigV8(@NonNull ConfigV8 config) {
        super(config);
        // This shares the source's ExemptionV2 instance, so changes made to that object show in
        // both configs.
        this.exemptionV2 = config.exemptionV2;
    }

    protected ConfigV8(@NonNull Parcel in) {
        super(in);
        this.exemptionV2 = in.readParcelable(ExemptionV2.class.getClassLoader());
    }

    /**
     * Returns the stored instance directly.
     */
    public ExemptionV2 getExemptionV2() {
        return exemptionV2;
    }

    public void setExemptionV2(ExemptionV2 exemptionV2) {
        // ConfigV7.setExemption stores a new Exemption built from this value. After the call,
        // getExemption returns that separate Exemption copy, while getExemptionV2 returns a
        // different ExemptionV2 copy.
        super.setExemption(exemptionV2);
        this.exemptionV2 = exemptionV2 == null ? null : new ExemptionV2(exemptionV2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ConfigV8 configV8 = (ConfigV8) o;
        // The parent's equals already compares the base exemption, so only the ExemptionV2 remains
        // to check here.
        return Objects.equals(exemptionV2, configV8.exemptionV2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), exemptionV2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after ConfigV7's exemption, which matches the order of reads in the Parcel
        // constructor.
        dest.writeParcelable(this.exemptionV2, flags);
    }
}
