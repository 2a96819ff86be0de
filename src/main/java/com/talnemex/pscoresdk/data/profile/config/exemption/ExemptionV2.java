/*
 * Extends the one-flag exemption with a second boolean for the manual variant. The parent's byte
 * stays first in the Parcel, and this class appends its own byte after it. Equality and hashing
 * fold in the parent's result, so two instances match only when both flags agree and both are
 * exactly ExemptionV2.
 */
package com.talnemex.pscoresdk.data.profile.config.exemption;

import android.os.Parcel;

import java.util.Objects;

public class ExemptionV2 extends Exemption {

    private boolean is2HrExtensionManualAvailable;

    public ExemptionV2() {

    }

    protected ExemptionV2(Parcel in) {
        // Must come first: the parent consumes the first byte, so reading the manual flag earlier
        // would swap the two values.
        super(in);
        is2HrExtensionManualAvailable = in.readByte() != 0;
    }

    public ExemptionV2(ExemptionV2 exemption) {
        super(exemption);
        this.is2HrExtensionManualAvailable = exemption.is2HrExtensionManualAvailable;
    }

    public boolean is2HrExtensionManualAvailable() {
        return this.is2HrExtensionManualAvailable;
    }

    public void set2HrExtensionManualAvailable(boolean is2HrExtensionManualAvailable) {
        this.is2HrExtensionManualAvailable = is2HrExtensionManualAvailable;
    }

    public static final Creator<ExemptionV2> CREATOR = new Creator<ExemptionV2>() {
        @Override
        public ExemptionV2 createFromParcel(Parcel in) {
            return new ExemptionV2(in);
        }

        @Override
        public ExemptionV2[] newArray(int size) {
            return new ExemptionV2[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so a subclass instance never equals an
        // ExemptionV2.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        ExemptionV2 that = (ExemptionV2) o;

        return is2HrExtensionManualAvailable == that.is2HrExtensionManualAvailable;
    }

    @Override
    public int hashCode() {
        // Mixes the parent's hash with the new flag, so equal objects keep equal hashes.
        return Objects.hash(super.hashCode(), is2HrExtensionManualAvailable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent byte, then this byte; for example true/false becomes bytes 1, 0, which
        // matches the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (is2HrExtensionManualAvailable ? 1 : 0));
    }
}
