/*
 * Adds a list of DriverIndicationV3 entries on top of ConfigV4, following the same pattern of a
 * final list that is filled in place. setDriverIndicationV3 first calls setDriverIndicationV2,
 * which in turn calls setDriverIndication, so one call updates all three indication levels. After
 * that, it refills its own list with fresh copies of each entry. The V3 list goes into the Parcel
 * after everything ConfigV4 writes, and it is read back from that same position.
 */
package com.talnemex.pscoresdk.data.profile.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.talnemex.pscoresdk.data.profile.config.indication.DriverIndicationV3;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @see ConfigV4
 */
@Deprecated
public class ConfigV5 extends ConfigV4 {

    @NonNull
    public static final Parcelable.Creator<ConfigV5> CREATOR = new Parcelable.Creator<ConfigV5>() {
        @Override
        public ConfigV5 createFromParcel(Parcel source) {
            return new ConfigV5(source);
        }

        @Override
        public ConfigV5[] newArray(int size) {
            return new ConfigV5[size];
        }
    };

    /**
     * Final and initialised empty, so it is never null. Unparceling and copying add entries to it;
     * they never reassign it.
     */
    private final List<DriverIndicationV3> driverIndicationsV3 = new ArrayList<>();

    public ConfigV5() {
    }

    /**
     * Makes a new DriverIndicationV3 for each source entry, so changes to the copy's entries never
     * reach the source.
     */
    public ConfigV5(@NonNull ConfigV5 config) {
        super(config);
        for (DriverIndicationV3 driverIndication : config.driverIndicationsV3) {
            this.driverIndicationsV3.add(new DriverIndicationV3(driverIndication));
        }
    }

    protected ConfigV5(@NonNull Parcel in) {
        super(in);
        // A null result means that no list was written; in that case the field keeps its empty
        // state.
        List<DriverIndicationV3> driverIndicationsV3 = in.createTypedArrayList(DriverIndicationV3.CREATOR);
        if (driverIndicationsV3 != null) {
            this.driverIndicationsV3.addAll(driverIndicationsV3);
        }
    }

    /**
     * Returns the internal list itself. Changes made through it skip the parent levels that
     * setDriverIndicationV3 would update.
     */
    public List<DriverIndicationV3> getDriverIndicationV3() {
        return driverIndicationsV3;
    }

    public void setDriverIndicationV3(List<? extends DriverIndicationV3> driverIndicationsV3) {
        setDriverIndicationV2(driverIndicationsV3);
        // The identity check guards against clearing the list that is about to be copied from,
        // which would leave this level empty.
        if (driverIndicationsV3 == this.driverIndicationsV3) return;
        this.driverIndicationsV3.clear();
        // With a null argument, this level ends up with an empty list.
        if (driverIndicationsV3 == null) {
            return;
        }
        for (DriverIndicationV3 driverIndication : driverIndicationsV3) {
            this.driverIndicationsV3.add(new DriverIndicationV3(driverIndication));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ConfigV5 configV5 = (ConfigV5) o;
        // The lists are compared element by element in order.
        return Objects.equals(driverIndicationsV3, configV5.driverIndicationsV3);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), driverIndicationsV3);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the parent's fields, which is exactly where the Parcel constructor
        // expects it.
        dest.writeTypedList(this.driverIndicationsV3);
    }
}
