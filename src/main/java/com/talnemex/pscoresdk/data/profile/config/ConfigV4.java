/*
 * Adds a list of DriverIndicationV2 entries on top of ConfigV3 and keeps that list through
 * copying, equality and Parcel transfer. The list field is final and is never null. Copying,
 * setting and unparceling all fill it in place rather than replacing it. The setter first hands
 * the list to the parent's setDriverIndication, then refills its own list with fresh copies of
 * each entry. The list is written after the parent's data and read back from the same position.
 */
package com.talnemex.pscoresdk.data.profile.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.config.indication.DriverIndicationV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @see UserProfileDataV3.ConfigV3
 */
@Deprecated
public class ConfigV4 extends UserProfileDataV3.ConfigV3 {

    @NonNull
    public static final Parcelable.Creator<ConfigV4> CREATOR = new Parcelable.Creator<ConfigV4>() {
        @NonNull
        @Override
        public ConfigV4 createFromParcel(@NonNull Parcel source) {
            return new ConfigV4(source);
        }

        @NonNull
        @Override
        public ConfigV4[] newArray(int size) {
            return new ConfigV4[size];
        }
    };

    /**
     * Starts empty and is never reassigned, so code can iterate over it without a null check.
     */
    private final List<DriverIndicationV2> driverIndicationsV2 = new ArrayList<>();

    public ConfigV4() {
    }

    /**
     * Copies each entry one by one, so the new config's list and its elements are separate from
     * the source's.
     */
    public ConfigV4(@NonNull ConfigV4 config) {
        super(config);
        for (DriverIndicationV2 driverIndication : config.driverIndicationsV2) {
            this.driverIndicationsV2.add(new DriverIndicationV2(driverIndication));
        }
    }

    protected ConfigV4(@NonNull Parcel in) {
        super(in);
        // createTypedArrayList returns null when a null list was written, so the field is filled
        // only when a list is present; otherwise it stays empty.
        List<DriverIndicationV2> driverIndicationsV2 = in.createTypedArrayList(DriverIndicationV2.CREATOR);
        if (driverIndicationsV2 != null) {
            this.driverIndicationsV2.addAll(driverIndicationsV2);
        }
    }

    @Deprecated
    public List<DriverIndicationV2> getDriverIndicationV2() {
        return driverIndicationsV2;
    }

    @Deprecated
    public void setDriverIndicationV2(List<? extends DriverIndicationV2> driverIndicationsV2) {
        setDriverIndication(driverIndicationsV2);
        // Passing this config's own list back in has to stop here, because the clear below would
        // otherwise empty the very list the loop is about to copy from.
        if (driverIndicationsV2 == this.driverIndicationsV2) return;
        this.driverIndicationsV2.clear();
        // A null argument leaves the list empty after the clear.
        if (driverIndicationsV2 == null) {
            return;
        }
        for (DriverIndicationV2 driverIndication : driverIndicationsV2) {
            this.driverIndicationsV2.add(new DriverIndicationV2(driverIndication));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ConfigV4 configV4 = (ConfigV4) o;
        // List equality depends on order, so two configs holding the same entries in a different
        // order are not equal.
        return Objects.equals(driverIndicationsV2, configV4.driverIndicationsV2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), driverIndicationsV2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the count and then each entry, which is the layout createTypedArrayList reads
        // back in the Parcel constructor.
        dest.writeTypedList(this.driverIndicationsV2);
    }
}
