package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.config.ConfigV4;

import java.util.Map;
import java.util.Objects;

/**
 * User profile data structure with additional {@link ConfigV4} configuration.
 */
@Deprecated
public class UserProfileDataV5 extends UserProfileDataV4 {
    /**
     * Creates a new instance of {@link Parcelable.Creator}
     */
    public static final Parcelable.Creator<UserProfileDataV5> CREATOR = new Parcelable.Creator<UserProfileDataV5>() {
        @Override
        public UserProfileDataV5 createFromParcel(Parcel source) {
            return new UserProfileDataV5(source);
        }

        @Override
        public UserProfileDataV5[] newArray(int size) {
            return new UserProfileDataV5[size];
        }
    };

    /**
     * Same config object the parent levels receive, typed as ConfigV4.
     */
    private ConfigV4 configV4;

    /**
     * Default constructor
     */
    public UserProfileDataV5() {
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
     * @param config        User {@link ConfigV4}
     * @param role          User {@link Role}
     * @param homeTerminal  User {@link HomeTerminal}
     * @param carrier       User {@link Carrier}
     * @param userOptions   User Options
     * @param isActive      Active status
     * @param isDriver      Driver status
     */
    public UserProfileDataV5(long id,
                             String externalId,
                             String email,
                             boolean accountStatus,
                             String username,
                             Details details,
                             ConfigV4 config,
                             Role role,
                             HomeTerminal homeTerminal,
                             Carrier carrier,
                             Map<String, String> userOptions,
                             boolean isActive,
                             boolean isDriver) {
        super(id, externalId, email, accountStatus, username, details, config, role, homeTerminal, carrier, userOptions, isActive, isDriver);
        // Keeps the caller's object, not a copy, so outside changes show here; setConfigV4 stores
        // a copy.
        this.configV4 = config;
    }

    /**
     * Constructor for parcel
     *
     * @param in Parcel input
     */
    protected UserProfileDataV5(Parcel in) {
        super(in);
        // Read after the user options written by the parent, the same order writeToParcel uses.
        configV4 = in.readParcelable(ConfigV4.class.getClassLoader());
    }

    /**
     * Copy constructor
     *
     * @param userProfileDataV5 - source
     */
    public UserProfileDataV5(UserProfileDataV5 userProfileDataV5) {
        super(userProfileDataV5);
        this.configV4 = userProfileDataV5.configV4 == null ? null : new ConfigV4(userProfileDataV5.configV4);
    }

    @Deprecated
    public void setConfigV4(ConfigV4 config) {
        // The V3 setter runs first so the older config levels get the values; this level then
        // holds its own copy.
        this.setConfigV3(config);
        this.configV4 = config == null ? null : new ConfigV4(config);
    }

    @Deprecated
    public ConfigV4 getConfigV4() {
        return configV4;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;
        var that = (UserProfileDataV5) obj;
        // Objects.equals lets two profiles whose configV4 is null compare equal.
        return Objects.equals(configV4, that.configV4);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), configV4);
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
        dest.writeParcelable(configV4, flags);
    }
}
