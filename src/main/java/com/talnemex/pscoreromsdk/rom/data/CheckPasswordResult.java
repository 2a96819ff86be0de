/*
 * Outcome of a password check that can be passed between processes as a Parcelable. Each constant
 * is written as its name and rebuilt by name, so reordering constants keeps parcels readable but
 * renaming one does not.
 */
package com.talnemex.pscoreromsdk.rom.data;

import android.os.Parcel;
import android.os.Parcelable;

public enum CheckPasswordResult implements Parcelable {
    NOT_CHECKED,
    PASSED,
    FAILED;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<CheckPasswordResult> CREATOR = new Creator<CheckPasswordResult>() {
        @Override
        public CheckPasswordResult createFromParcel(Parcel in) {
            // A null or unknown name makes valueOf throw, and the read then falls back to
            // NOT_CHECKED.
            try {
                //noinspection ConstantConditions
                return CheckPasswordResult.valueOf(in.readString());
            } catch (Exception e) {
                return CheckPasswordResult.NOT_CHECKED;
            }
        }

        @Override
        public CheckPasswordResult[] newArray(int size) {
            return new CheckPasswordResult[size];
        }
    };
}
