/*
 * Adds a double mileage limit to the profile's driver indication config. The limit is written to
 * the Parcel after whatever the parent class writes, and read back from the same position. The
 * copy constructor, equals and hashCode all chain to the parent first and then handle the limit,
 * so the parent's fields and the limit are treated as one value.
 */
package com.talnemex.pscoresdk.data.profile.config.indication;

import android.os.Parcel;

import com.talnemex.pscoresdk.data.profile.UserProfileData;

import java.util.Objects;

@Deprecated
public class DriverIndicationV2 extends UserProfileData.Config.DriverIndication {

    private double mileageLimit;

    public DriverIndicationV2() {
        super();
    }

    public DriverIndicationV2(DriverIndicationV2 driverIndication) {
        super(driverIndication);
        this.mileageLimit = driverIndication.mileageLimit;
    }

    protected DriverIndicationV2(Parcel in) {
        // The parent reads its fields first; the double must be read only after them, mirroring
        // writeToParcel.
        super(in);
        mileageLimit = in.readDouble();
    }

    public static final Creator<DriverIndicationV2> CREATOR = new Creator<DriverIndicationV2>() {
        @Override
        public DriverIndicationV2 createFromParcel(Parcel in) {
            return new DriverIndicationV2(in);
        }

        @Override
        public DriverIndicationV2[] newArray(int size) {
            return new DriverIndicationV2[size];
        }
    };

    public void setMileageLimit(double mileageLimit) {
        this.mileageLimit = mileageLimit;
    }

    public double getMileageLimit() {
        return mileageLimit;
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

        DriverIndicationV2 that = (DriverIndicationV2) o;

        // Unlike ==, Double.compare counts NaN equal to NaN and 0.0 different from -0.0, which
        // keeps equals consistent with the boxed Double hashed in hashCode.
        return Double.compare(that.mileageLimit, mileageLimit) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mileageLimit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order on the wire is the parent fields, then eight bytes of mileage limit.
        super.writeToParcel(dest, flags);
        dest.writeDouble(mileageLimit);
    }
}
