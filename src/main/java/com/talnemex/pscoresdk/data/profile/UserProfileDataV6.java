package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.config.ConfigV5;

import java.util.Map;
import java.util.Objects;

/**
 * User profile data structure with additional Config V5 data.
 */
@Deprecated
public class UserProfileDataV6 extends UserProfileDataV5 {

    /**
     * Creates a new instance of {@link Parcelable.Creator}
     */
    public static final Parcelable.Creator<UserProfileDataV6> CREATOR = new Parcelable.Creator<UserProfileDataV6>() {
        @Override
        public UserProfileDataV6 createFromParcel(Parcel source) {
            return new UserProfileDataV6(source);
        }

        @Override
        public UserProfileDataV6[] newArray(int size) {
            return new UserProfileDataV6[size];
        }
    };

    /**
     * Same config object the parent levels receive, typed as ConfigV5.
     */
    private ConfigV5 configV5;

    /**
     * Default constructor
     */
    public UserProfileDataV6() {
        super();
    }

    /**
     * Constructor for predefined data
     *
     * @param id            User ID
     * @param externalId    External Id
     * @param email         User Email
     * @param accountStatus Account status
     * @param username      User name
     * @param details       User {@link Details}
     * @param config        User {@link ConfigV5}
     * @param role          User {@link Role}
     * @param homeTerminal  User {@link HomeTerminal}
     * @param carrier       User {@link Carrier}
     * @param userOptions   User Options
     * @param isActive      Active status
     * @param isDriver      Driver status
     */
    public UserProfileDataV6(long id,
                             String externalId,
                             String email,
                             boolean accountStatus,
                             String username,
                             Details details,
                             ConfigV5 config,
                             Role role,
                             HomeTerminal homeTerminal,
                             Carrier carrier,
                             Map<String, String> userOptions,
                             boolean isActive,
                             boolean isDriver) {
        super(id, externalId, email, accountStatus, username, details, config, role, homeTerminal, carrier, userOptions, isActive, isDriver);
        // Keeps the caller's object, not a copy, so outside changes show here; setConfigV5 stores
        // a copy.
        this.configV5 = config;
    }

    /**
     * Constructor for parcel
     *
     * @param in Parcel input
     */
    protected UserProfileDataV6(Parcel in) {
        super(in);
        // Read after the ConfigV4 written by the parent, the same order writeToParcel uses.
        configV5 = in.readParcelable(ConfigV5.class.getClassLoader());
    }

    /**
     * Copy constructor
     *
     * @param userProfileDataV6 - source
     */
    public UserProfileDataV6(UserProfileDataV6 userProfileDataV6) {
        super(userProfileDataV6);
        this.configV5 = userProfileDataV6.configV5 == null ? null : new ConfigV5(userProfileDataV6.configV5);
    }

    @Deprecated
    public void setConfigV5(ConfigV5 config) {
        // The V4 setter runs first so the older config levels get the values; this level then
        // holds its own copy.
        this.setConfigV4(config);
        this.configV5 = config == null ? null : new ConfigV5(config);
    }

    @Deprecated
    public ConfigV5 getConfigV5() {
        return configV5;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;
        var that = (UserProfileDataV6) obj;
        // Objects.equals lets two profiles whose configV5 is null compare equal.
        return Objects.equals(configV5, that.configV5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), configV5);
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after all parent data; the parcel constructor reads it from this position.
        dest.writeParcelable(configV5, flags);
    }
}
