/*
 * Adds a ConfigV8 settings object to the version 8 profile and keeps it through copying, equality
 * and Parcel transfer. One ConfigV8 serves at every config level: the full constructor passes it
 * up the constructor chain, and setConfigV8 starts a chain of calls through setConfigV7,
 * setConfigV6 and setConfigV5. Each level then stores its own copy. The Parcel carries this config
 * after all the data the ancestors write, and the Parcel constructor reads it back in that same
 * order.
 */
package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.config.ConfigV8;

import java.util.Map;
import java.util.Objects;

@Deprecated
public class UserProfileDataV9 extends UserProfileDataV8 {

    /**
     * Rebuilds a UserProfileDataV9 through the protected Parcel constructor; newArray sizes arrays
     * for Android's Parcel arrays.
     */
    @NonNull
    public static final Parcelable.Creator<UserProfileDataV9> CREATOR = new Parcelable.Creator<UserProfileDataV9>() {
        @NonNull
        @Override
        public UserProfileDataV9 createFromParcel(@NonNull Parcel source) {
            return new UserProfileDataV9(source);
        }

        @NonNull
        @Override
        public UserProfileDataV9[] newArray(int size) {
            return new UserProfileDataV9[size];
        }
    };

    private ConfigV8 configV8;

    /**
     * No config is set until setConfigV8 is called, so getConfigV8 returns null for now.
     */
    public UserProfileDataV9() {
    }

    public UserProfileDataV9(
            long id,
            String externalId,
            String email,
            boolean accountStatus,
            String username,
            UserProfileData.Details details,
            ConfigV8 config,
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
        // This is the caller's object, stored directly; the parent constructors receive the same
        // instance.
        this.configV8 = config;
    }

    public UserProfileDataV9(@NonNull UserProfileDataV9 userProfileData) {
        super(userProfileData);
        // Makes a deep copy, so the new profile never shares a ConfigV8 with the source. A null
        // configV8 stays null.
        this.configV8 = userProfileData.configV8 == null ? null : new ConfigV8(userProfileData.configV8);
    }

    /**
     * Depends on every ancestor reading exactly what it wrote, so that the read position lands on
     * the ConfigV8 when the parent constructor returns.
     */
    protected UserProfileDataV9(@NonNull Parcel in) {
        super(in);
        this.configV8 = in.readParcelable(ConfigV8.class.getClassLoader());
    }

    public void setConfigV8(ConfigV8 configV8) {
        // The parent level is updated first so both levels see the new values. A null argument
        // clears every level.
        setConfigV7(configV8);
        this.configV8 = configV8 == null ? null : new ConfigV8(configV8);
    }

    /**
     * Gives out the stored instance, so edits made to it show up in this profile and in its equals
     * and hashCode results.
     */
    public ConfigV8 getConfigV8() {
        return configV8;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, which keeps equals symmetric across the profile versions.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        UserProfileDataV9 that = (UserProfileDataV9) o;
        return Objects.equals(configV8, that.configV8);
    }

    @Override
    public int hashCode() {
        // A null configV8 adds 0 to the combined hash, inside Objects.hash.
        return Objects.hash(super.hashCode(), configV8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The config goes last, matching the order in which the Parcel constructor reads it.
        dest.writeParcelable(this.configV8, flags);
    }
}
