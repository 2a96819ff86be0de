/*
 * Extends the version 6 user profile with a ConfigV6 settings object and carries it through
 * copying, equality and Android Parcel transfer. The full constructor hands the config to the
 * parent constructor and also keeps it here. setConfigV6 pushes a new value up through setConfigV5
 * before keeping its own copy. Parceling appends the config after everything the parent writes,
 * and the Parcel constructor reads it back from that same position, so the two methods must stay
 * in step. equals and hashCode build on the parent's results and add the config.
 */
package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.config.ConfigV6;

import java.util.Map;
import java.util.Objects;

@Deprecated
public class UserProfileDataV7 extends UserProfileDataV6 {

    /**
     * Android finds this field by its name and uses it to rebuild profiles from a Parcel through
     * the protected Parcel constructor.
     */
    @NonNull
    public static final Parcelable.Creator<UserProfileDataV7> CREATOR = new Parcelable.Creator<UserProfileDataV7>() {
        @NonNull
        @Override
        public UserProfileDataV7 createFromParcel(@NonNull Parcel source) {
            return new UserProfileDataV7(source);
        }

        @NonNull
        @Override
        public UserProfileDataV7[] newArray(int size) {
            return new UserProfileDataV7[size];
        }
    };

    private ConfigV6 configV6;

    /**
     * Leaves configV6 null until setConfigV6 is called.
     */
    public UserProfileDataV7() {
    }

    public UserProfileDataV7(
            long id,
            String externalId,
            String email,
            boolean accountStatus,
            String username,
            UserProfileData.Details details,
            ConfigV6 config,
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
        // The same object that was handed to the parent constructor is stored here as is, with no
        // copy made at this level.
        this.configV6 = config;
    }

    public UserProfileDataV7(@NonNull UserProfileDataV7 userProfileData) {
        super(userProfileData);
        // Makes a deep copy, so the new profile never shares a ConfigV6 with the source. A null
        // configV6 stays null.
        this.configV6 = userProfileData.configV6 == null ? null : new ConfigV6(userProfileData.configV6);
    }

    /**
     * Fields must be read in the order writeToParcel wrote them: the parent's data first, then the
     * config. Reading them in another order would misalign every value after the first mismatch.
     */
    protected UserProfileDataV7(@NonNull Parcel in) {
        super(in);
        this.configV6 = in.readParcelable(ConfigV6.class.getClassLoader());
    }

    public void setConfigV6(ConfigV6 configV6) {
        // The parent level is updated first so both levels see the new values. A null argument
        // clears every level.
        setConfigV5(configV6);
        this.configV6 = configV6 == null ? null : new ConfigV6(configV6);
    }

    /**
     * Returns the stored object itself, so changes made to it alter this profile's configV6
     * without passing through setConfigV6.
     */
    public ConfigV6 getConfigV6() {
        return configV6;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this compares getClass() rather than using instanceof, a UserProfileDataV8 never
        // equals a UserProfileDataV7, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        UserProfileDataV7 that = (UserProfileDataV7) o;
        return Objects.equals(configV6, that.configV6);
    }

    @Override
    public int hashCode() {
        // Mixes the parent hash with the config so that profiles equal under equals also get equal
        // hashes. Objects.hash counts a null config as 0.
        return Objects.hash(super.hashCode(), configV6);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the concrete class name before the content, so readParcelable
        // can find the matching CREATOR, and a null config comes back as null.
        dest.writeParcelable(this.configV6, flags);
    }
}
