/*
 * Holds one boolean flag and moves it across processes as an Android Parcelable. writeToParcel
 * stores the flag as a single byte, and the Parcel constructor, reached through CREATOR, reads it
 * back. Subclasses that add fields must therefore write them after this byte and read them only
 * after calling the Parcel constructor. A copy constructor and equals/hashCode based on the flag's
 * value support copying and comparing configs.
 */
package com.talnemex.pscoresdk.data.profile.config.exemption;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Exemption implements Parcelable {

    private boolean is2HrExtensionAvailable;

    public Exemption() {

    }

    protected Exemption(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        is2HrExtensionAvailable = in.readByte() != 0;
    }

    public Exemption(Exemption exemption) {
        this.is2HrExtensionAvailable = exemption.is2HrExtensionAvailable;
    }

    public boolean isIs2HrExtensionAvailable() {
        return is2HrExtensionAvailable;
    }

    public void setIs2HrExtensionAvailable(boolean is2HrExtensionAvailable) {
        this.is2HrExtensionAvailable = is2HrExtensionAvailable;
    }

    /**
     * Unmarshals plain Exemption objects; subclasses declare their own CREATOR so their extra
     * fields are read too.
     */
    public static final Creator<Exemption> CREATOR = new Creator<Exemption>() {
        @Override
        public Exemption createFromParcel(Parcel in) {
            return new Exemption(in);
        }

        @Override
        public Exemption[] newArray(int size) {
            return new Exemption[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Exemption)) {
            return false;
        }
        Exemption exemption = (Exemption) obj;
        return is2HrExtensionAvailable == exemption.is2HrExtensionAvailable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(is2HrExtensionAvailable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (is2HrExtensionAvailable ? 1 : 0));
    }
}
