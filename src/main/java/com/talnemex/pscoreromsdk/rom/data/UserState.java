/*
 * Holds a user id plus two flags, busy while driving and SSO session, and carries them across
 * Android process boundaries as a Parcelable. toStateCode packs the flags into a long bit code,
 * and fromStateCode rebuilds them from it. fromStateCode takes the user id separately because the
 * id is not part of the code. Parceling writes the id and then one byte per flag, and the Parcel
 * constructor must read them back in that same order.
 */
package com.talnemex.pscoreromsdk.rom.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class UserState implements Parcelable {

    /**
     * These are the bit positions for the state code. A new flag needs its own unused bit and
     * handling in both toStateCode and fromStateCode.
     */
    private static final long BUSY_IN_DRIVING = 0x01, SSO_SESSION = 0x02;

    public static final Creator<UserState> CREATOR = new Creator<UserState>() {
        @Override
        public UserState createFromParcel(Parcel in) {
            return new UserState(in);
        }

        @Override
        public UserState[] newArray(int size) {
            return new UserState[size];
        }
    };

    private long userId;
    private boolean isBusyInDriving = false, isSSOSession = false;

    public UserState(long userId) {
        this.userId = userId;
    }

    protected UserState(Parcel in) {
        userId = in.readLong();
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        isBusyInDriving = in.readByte() != 0;
        isSSOSession = in.readByte() != 0;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isBusyInDriving() {
        return isBusyInDriving;
    }

    public void setBusyInDriving(boolean busyInDriving) {
        isBusyInDriving = busyInDriving;
    }

    public boolean isSSOSession() {
        return isSSOSession;
    }

    public void setIsSSOSession(boolean SSOSession) {
        isSSOSession = SSOSession;
    }

    public long toStateCode() {
        long stateCode = 0L;
        // Example: busy and SSO both true give 0x01 | 0x02 = 3.
        if (isBusyInDriving) stateCode |= BUSY_IN_DRIVING;
        if (isSSOSession) stateCode |= SSO_SESSION;
        return stateCode;
    }

    public static UserState fromStateCode(long userId, long stateCode) {
        UserState state = new UserState(userId);
        // Bits other than the two defined ones are ignored, so 0x06 gives busy false and SSO true.
        state.isBusyInDriving = checkBitmask(stateCode, BUSY_IN_DRIVING);
        state.isSSOSession = checkBitmask(stateCode, SSO_SESSION);
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeByte((byte) (isBusyInDriving ? 1 : 0));
        dest.writeByte((byte) (isSSOSession ? 1 : 0));
    }

    private static boolean checkBitmask(long state, long bitmask) {
        return (state & bitmask) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserState)) return false;
        UserState state = (UserState) o;
        return userId == state.userId &&
                isBusyInDriving == state.isBusyInDriving &&
                isSSOSession == state.isSSOSession;
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, isBusyInDriving, isSSOSession);
    }
}
