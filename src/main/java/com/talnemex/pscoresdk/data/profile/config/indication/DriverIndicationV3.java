/*
 * Adds an int field to DriverIndicationV2. The int is stored in the Parcel after the parent's
 * fields and the mileage limit, and the Parcel constructor reads it back in that same order
 * through CREATOR. Copying, equality and hashing chain to DriverIndicationV2 and then add the int,
 * so the whole chain compares as one value.
 */
package com.talnemex.pscoresdk.data.profile.config.indication;

import android.os.Parcel;

import java.util.Objects;

public class DriverIndicationV3 extends DriverIndicationV2 {

    private int upsExemption;

    public DriverIndicationV3() {
        super();
    }

    public DriverIndicationV3(DriverIndicationV3 driverIndication) {
        super(driverIndication);
        this.upsExemption = driverIndication.upsExemption;
    }

    protected DriverIndicationV3(Parcel in) {
        super(in);
        // Runs after super(in) has consumed the parent fields and the double, so the next four
        // bytes are this int.
        upsExemption = in.readInt();
    }

    public static final Creator<DriverIndicationV3> CREATOR = new Creator<DriverIndicationV3>() {
        @Override
        public DriverIndicationV3 createFromParcel(Parcel in) {
            return new DriverIndicationV3(in);
        }

        @Override
        public DriverIndicationV3[] newArray(int size) {
            return new DriverIndicationV3[size];
        }
    };

    public void setUpsExemption(int upsExemption) {
        this.upsExemption = upsExemption;
    }

    public int getUpsExemption() {
        return upsExemption;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        DriverIndicationV3 that = (DriverIndicationV3) o;

        // Reached only after the exact-class check passes and every parent field has matched.
        return upsExemption == that.upsExemption;
    }

    @Override
    public int hashCode() {
        // Hashes the parent's hash together with the int.
        return Objects.hash(super.hashCode(), upsExemption);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last; the V2 Parcel constructor stops after the double, so only the V3 CREATOR
        // reads this value.
        dest.writeInt(upsExemption);
    }
}
