/*
 * Adds a ConfigV7 settings object to the version 7 profile, following the same pattern of copying,
 * equality and Parcel transfer as its parent. The full constructor passes the config up, where it
 * also serves as the parent's ConfigV6, and stores it here. setConfigV7 goes through setConfigV6
 * first, so each level is updated in order from the top down. The Parcel layout is the parent's
 * data followed by this config, and the Parcel constructor reads it back in that order.
 */
package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.config.ConfigV7;

import java.util.Map;
import java.util.Objects;

public class UserProfileDataV8 extends UserProfileDataV7 {

    /**
     * Android looks up this CREATOR by name when it unparcels a UserProfileDataV8; it delegates to
     * the protected Parcel constructor.
     */
    @NonNull
    public static final Parcelable.Creator<UserProfileDataV8> CREATOR = new Parcelable.Creator<UserProfileDataV8>() {
        @NonNull
        @Override
        public UserProfileDataV8 createFromParcel(@NonNull Parcel source) {
            return new UserProfileDataV8(source);
        }

        @NonNull
        @Override
        public UserProfileDataV8[] newArray(int size) {
            return new UserProfileDataV8[size];
        }
    };

    private ConfigV7 configV7;

    /**
     * configV7 starts out null, and configV6 above it stays unset as well.
     */
    public UserProfileDataV8() {
    }

    public UserProfileDataV8(
            long id,
            String externalId,
            String email,
            boolean accountStatus,
            String username,
            UserProfileData.Details details,
            ConfigV7 config,
            UserProfileData.Role role,
            HomeTerminal homeTerminal,
            UserProfileData.Carrier carrier,
            Map<String, String> userOptions,
            boolean isActive,
            boolean isDriver
    ) {
        super(
                id,
                externalId,
                email,
                accountStatus,
                username,
                details,
                config,
                role,
                homeTerminal,
                carrier,
                userOptions,
                isActive,
                isDriver
        );
        // Kept here as the same object that was passed to the parent constructor; no copy is made
        // at this level.
        this.configV7 = config;
    }

    public UserProfileDataV8(@NonNull UserProfileDataV8 userProfileData) {
        super(userProfileData);
        // Makes a deep copy, so the new profile never shares a ConfigV7 with the source. A null
        // configV7 stays null.
        this.configV7 = userProfileData.configV7 == null ? null : new ConfigV7(userProfileData.configV7);
    }

    /**
     * The parent constructor consumes its share of the Parcel first, so the next item read is the
     * ConfigV7 that writeToParcel appended last.
     */
    protected UserProfileDataV8(@NonNull Parcel in) {
        super(in);
        this.configV7 = in.readParcelable(ConfigV7.class.getClassLoader());
    }

    public void setConfigV7(ConfigV7 configV7) {
        // The parent level is updated first so both levels see the new values. A null argument
        // clears every level.
        setConfigV6(configV7);
        this.configV7 = configV7 == null ? null : new ConfigV7(configV7);
    }

    /**
     * Returns the live object rather than a copy.
     */
    public ConfigV7 getConfigV7() {
        return configV7;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A strict class check, so a UserProfileDataV9 with the same values is still not equal to
        // this object.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        UserProfileDataV8 that = (UserProfileDataV8) o;
        return Objects.equals(configV7, that.configV7);
    }

    @Override
    public int hashCode() {
        // Includes the parent hash, so any field that affects the parent's equals also affects
        // this hash.
        return Objects.hash(super.hashCode(), configV7);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must come after super.writeToParcel, because the Parcel constructor reads the parent's
        // data before this value.
        dest.writeParcelable(this.configV7, flags);
    }
}
