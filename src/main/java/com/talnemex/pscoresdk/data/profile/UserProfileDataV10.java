package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.config.ConfigV9;

import java.util.Map;
import java.util.Objects;

/**
 * User profile data structure with additional {@link ConfigV9} configuration.
 */
public class UserProfileDataV10 extends UserProfileDataV9 {
    /**
     * Creates a new instance of {@link Parcelable.Creator}
     */
    public static final Parcelable.Creator<UserProfileDataV10> CREATOR = new Parcelable.Creator<UserProfileDataV10>() {
        @Override
        public UserProfileDataV10 createFromParcel(Parcel source) {
            // Android finds this creator by the field name CREATOR, so each version declares its
            // own to rebuild its own type instead of the parent type.
            return new UserProfileDataV10(source);
        }

        @Override
        public UserProfileDataV10[] newArray(int size) {
            return new UserProfileDataV10[size];
        }
    };

    private ConfigV9 configV9;

    /**
     * Default constructor
     */
    public UserProfileDataV10() {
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
     * @param config        User {@link ConfigV9}
     * @param role          User {@link Role}
     * @param homeTerminal  User {@link HomeTerminal}
     * @param carrier       User {@link Carrier}
     * @param userOptions   User Options
     * @param isActive      Active status
     * @param isDriver      Driver status
     */
    public UserProfileDataV10(long id, String externalId, String email, boolean accountStatus, String username, Details details, ConfigV9 config, Role role, HomeTerminal homeTerminal, Carrier carrier, Map<String, String> userOptions, boolean isActive, boolean isDriver) {
        super(id, externalId, email, accountStatus, username, details, config, role, homeTerminal, carrier, userOptions, isActive, isDriver);
        // Keeps the caller's object, not a copy, so outside changes to it show here; setConfigV9
        // stores a copy instead.
        this.configV9 = config;
    }

    /**
     * Copy constructor
     *
     * @param userProfileData User profile data source
     */
    public UserProfileDataV10(UserProfileDataV10 userProfileData) {
        super(userProfileData);
        this.configV9 = userProfileData.configV9 == null ? null : new ConfigV9(userProfileData.configV9);
    }

    /**
     * Initializes a new instance of this class from a parcel.
     *
     * @param in Parcel object
     */
    protected UserProfileDataV10(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes this field after every parent field;
        // both sides must keep this order.
        configV9 = in.readParcelable(ConfigV9.class.getClassLoader());
    }

    public ConfigV9 getConfigV9() {
        return configV9;
    }

    public void setConfigV9(ConfigV9 config) {
        // The parent setter runs first so the older config levels get the same values; this level
        // then keeps its own copy.
        setConfigV8(config);
        this.configV9 = config == null ? null : new ConfigV9(config);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        UserProfileDataV10 that = (UserProfileDataV10) o;
        return Objects.equals(configV9, that.configV9);
    }

    @Override
    public int hashCode() {
        // Mixes the parent hash with this config so equal profiles give equal hashes.
        return Objects.hash(super.hashCode(), configV9);
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after every parent field, which is where the parcel constructor reads it
        // from.
        dest.writeParcelable(configV9, flags);
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
